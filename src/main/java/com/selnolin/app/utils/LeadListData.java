/*
 * Carries the three ids of a lead and turns them into an upload parameter string for a request.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

public class LeadListData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userid = "";
    public String billid = "";
    public String billuserid = "";


    /**
     * Appends userid, billid and billuserid in that order through CommUtils.addParam, always logs
     * the result through LogUtils.x, and returns it.
     */
    public String getUploadString() {
        StringBuffer sb = new StringBuffer();
        CommUtils.addParam(sb, "userid", userid);
        CommUtils.addParam(sb, "billid", billid);
        CommUtils.addParam(sb, "billuserid", billuserid);
        LogUtils.x("register sb " + sb.toString());
        return sb.toString();
    }
}
