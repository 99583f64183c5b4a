/*
 * Holds the fields of one bill-state update and turns them into a request parameter string that is
 * logged and then returned. receivebillstate and billid are always appended, while each of the
 * four loan fields is appended only when it is non-empty.
 */
package com.selnolin.app.utils;

import android.text.TextUtils;

import java.io.Serializable;

public class PostListStateData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String receivebillstate = "";
    public String billid = "";
    
    public String loanamount = "";
    public String loanperiod = "";
    public String monthlyinterest = "";
    public String approvedproduct = "";
    public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "receivebillstate", receivebillstate);
		CommUtils.addParam(sb, "billid", billid);
		// TextUtils.isEmpty treats null and "" alike, so a loan field set to null is skipped
		// instead of being passed to addParam.
		if(!TextUtils.isEmpty(loanamount)){
			CommUtils.addParam(sb, "loanamount", loanamount);
		}
		if(!TextUtils.isEmpty(loanperiod)){
			CommUtils.addParam(sb, "loanperiod", loanperiod);
		}
		if(!TextUtils.isEmpty(monthlyinterest)){
			CommUtils.addParam(sb, "monthlyinterest", monthlyinterest);
		}
		if(!TextUtils.isEmpty(approvedproduct)){
			CommUtils.addParam(sb, "approvedproduct", approvedproduct);
		}
		LogUtils.x("register sb " + sb.toString());
		return sb.toString();
	}

}
