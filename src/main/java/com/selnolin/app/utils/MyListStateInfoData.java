/*
 * Holds one agency's progress on a bill: a state code, a date for each stage, and loan and
 * commission figures, all as strings filled by parse. getTime picks the date that matches the
 * current state.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class MyListStateInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String agenciesid = "";
	public String state = "";
	public String receivedate = "";
	public String tododate = "";
	public String reviewdate = "";
	public String replydate = "";
	public String loandate = "";
	public String outloandate = "";
	public String canceldate = "";
	public String loanamount = "";
	public String approvedproduct = ""; // 批贷产品
	public String loanperiod = "";
	public String monthlyinterest = "";
	
	public String commission = "";
	public String realcommission = "";
	public String commissiondate = "";
	public String companyincome = "";
	public String feepoints = "";
    public String poundage = "";
    
    public String addpoints = ""; //加积分
    
    public String getTime(){
    	String time = "";
		if(state.equals("1")){
			time = receivedate;
		}else if(state.equals("2")){
			time = tododate;
		}else if(state.equals("3")){
			time = reviewdate;
		}else if(state.equals("4")){
			time = replydate;
		}else if(state.equals("5")){
			time = loandate;
		}else if(state.equals("6")){
			time = outloandate;
		}else if(state.equals("7")){
			time = canceldate;
		}
		return time;
	}
	
	/**
	 * A null object leaves every field unchanged. Otherwise each field is read from the key of the
	 * same name, so getTime only gives a date once state has been parsed.
	 */
	public void parse(JSONObject jo){
		if(jo != null){
			agenciesid = JsonUtils.getString(jo, "agenciesid");
			state = JsonUtils.getString(jo, "state");
			receivedate = JsonUtils.getString(jo, "receivedate");
			tododate = JsonUtils.getString(jo, "tododate");
			reviewdate = JsonUtils.getString(jo, "reviewdate");
			replydate = JsonUtils.getString(jo, "replydate");
			loandate = JsonUtils.getString(jo, "loandate");
			outloandate = JsonUtils.getString(jo, "outloandate");
			canceldate = JsonUtils.getString(jo, "canceldate");
			loanamount = JsonUtils.getString(jo, "loanamount");
			approvedproduct = JsonUtils.getString(jo, "approvedproduct");
			loanperiod = JsonUtils.getString(jo, "loanperiod");
			monthlyinterest = JsonUtils.getString(jo, "monthlyinterest");
			commission = JsonUtils.getString(jo, "commission");
			realcommission = JsonUtils.getString(jo, "realcommission");
			commissiondate = JsonUtils.getString(jo, "commissiondate");
			companyincome = JsonUtils.getString(jo, "companyincome");
			feepoints = JsonUtils.getString(jo, "feepoints");
            poundage = JsonUtils.getString(jo, "poundage");
            addpoints = JsonUtils.getString(jo, "addpoints");
		}
	}
}
