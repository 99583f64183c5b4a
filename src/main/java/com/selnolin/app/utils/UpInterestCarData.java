/*
 * Holds three vehicle-related choices and renders all of them, empty or not, as a logged request
 * parameter string.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

public class UpInterestCarData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String vehicleproperties = "";
    public String pledgeway = "";
    public String repaymentway = "";
    
    public String getUploadString(){
    	StringBuffer sb = new StringBuffer();
        CommUtils.addParam(sb, "vehicleproperties", vehicleproperties);
		CommUtils.addParam(sb, "pledgeway", pledgeway);
		CommUtils.addParam(sb, "repaymentway", repaymentway);
		LogUtils.x("register sb "+sb.toString());
		return sb.toString();
    }
	
}
