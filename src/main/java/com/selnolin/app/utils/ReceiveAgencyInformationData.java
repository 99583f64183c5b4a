/*
 * Holds one agency information record, with every value kept as a string, and fills it from a JSON
 * object through JsonUtils.getString.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ReceiveAgencyInformationData implements Serializable{

	private static final long serialVersionUID = 1L;

	public String agenciesid;
	public String state;
	public String receivedate;
	public String loanamount;
	public String commission;
	public String feepoints ;
	public String poundage;
	public String addpoints;
	/**
	 * Every field starts as "" so readers see a non-null value before parse runs.
	 */
	public ReceiveAgencyInformationData(){
		agenciesid = "";
		state = "";
		receivedate = "";
		loanamount = "";
		commission = "";
		feepoints = "";
		poundage = "";
		addpoints = "";
	}
	/**
	 * 初始化数据
	 */
	public void parse(JSONObject jo) {
		// A null object leaves all eight fields at their previous values; otherwise each one is
		// overwritten from the key of the same name.
		if (jo != null) {
			agenciesid = JsonUtils.getString(jo, "agenciesid");
			state = JsonUtils.getString(jo, "state");
			receivedate = JsonUtils.getString(jo, "receivedate");
			loanamount = JsonUtils.getString(jo, "loanamount");
			commission = JsonUtils.getString(jo, "commission");
			feepoints = JsonUtils.getString(jo, "feepoints");
			poundage = JsonUtils.getString(jo, "poundage");
			addpoints = JsonUtils.getString(jo, "addpoints");
		} 
	}
}
