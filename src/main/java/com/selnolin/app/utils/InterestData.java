/*
 * Holds one interest-rate entry received as JSON. parse copies ten keys, each named like its
 * field, into public string fields through JsonUtils.getString, and a null object leaves every
 * field at its default. Because the class is Serializable, instances can be written through Java
 * serialization.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class InterestData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String carinterestid = "";
	/**
	 * Defaults to "0" rather than the empty string, and keeps that value only until parse runs on
	 * a non-null object.
	 */
	public String agenciesid = "0";
	public String vehiclepropertiesnm = "";
	public String pledgewaynm = "";
	public String repaymentwaynm = "";
	public String interest = "";
	public String createdate = "";
	public String feepoints = "";
    public String poundage = "";
    public String issupportextradddnm = "";
	
	public void parse(JSONObject jo){
		if(jo != null){
			carinterestid = JsonUtils.getString(jo, "carinterestid");
			agenciesid = JsonUtils.getString(jo, "agenciesid");
			vehiclepropertiesnm = JsonUtils.getString(jo, "vehiclepropertiesnm");
			pledgewaynm = JsonUtils.getString(jo, "pledgewaynm");
			repaymentwaynm = JsonUtils.getString(jo, "repaymentwaynm");
			interest = JsonUtils.getString(jo, "interest");
			createdate = JsonUtils.getString(jo, "createdate");
			feepoints = JsonUtils.getString(jo, "feepoints");
	        poundage = JsonUtils.getString(jo, "poundage");
	        issupportextradddnm = JsonUtils.getString(jo, "issupportextradddnm");
		}
	}
	
}
