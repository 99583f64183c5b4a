/*
 * Holds a message posted against a bill by a user, and renders userid, billid and message
 * unconditionally, in that order, as a logged request parameter string.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

public class PostMessageData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userid = "";
    public String billid = "";
    
    public String message = "";
    
    public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "userid", userid);
		CommUtils.addParam(sb, "billid", billid);
		CommUtils.addParam(sb, "message", message);

		LogUtils.x("register sb " + sb.toString());
		return sb.toString();
	}

}
