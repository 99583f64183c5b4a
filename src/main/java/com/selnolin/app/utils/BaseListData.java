/*
 * Holds the fields of one loan application as strings and turns them into a request parameter
 * string. Every field starts empty except agenciesid, which starts as "0". getUploadString appends
 * each non-empty string field through CommUtils.addParam, with the field name as key, then logs
 * and returns the text. interestData is the one field it never writes. BusinessmanData extends
 * this class without adding fields, and BaseProtocolPage reads billdirection from the instance
 * held in ZKJApplication.smBaseListData to choose how a p0201 request is posted.
 */
package com.selnolin.app.utils;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 各个单元的父类
 */
public class BaseListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userid ="";
	public String customtype ="";
	/**
	 * On the application-wide instance, BaseProtocolPage calls equals on this value and compares
	 * it with "3" and "5" to decide whether a p0201 request goes out with photo files, so it must
	 * stay non-null there.
	 */
	public String billdirection ="";
	public String agenciesnumber ="";
	public String customname ="";
	public String sex ="";
	public String age ="";
	public String cmobile ="";
	public String idnumber ="";
	public String way ="";
	public String accountlocation ="";
	public String currentplace ="";
	public String worklocation ="";
	public String natureworkunit ="";
	public String maritalstatus ="";
	public String creditrecord ="";
	public String ishavecreditcard ="";
	public String loanamount ="";
	public String loanperiod ="";
	public String monthlyinterest ="";
	public String housetype ="";
	public String houselocation ="";
	public String houseage ="";
	public String housearea ="";
	public String housestate ="";
	public String monthpayment ="";
	public String ishousecertificate ="";
	public String ismortgagehouse ="";
	public String carlicenseplatelocation ="";
	public String carprice ="";
	public String carage ="";
	public String cartype ="";
	public String carstate ="";
	public String carloan ="";
	public String repaymentstate ="";
	public String carmortgage ="";
	public String haveapplyinfo ="";
	public String otherinfo ="";
	public String addpoints = "";
	/**
	 * Starts as "0" rather than empty, so unlike the other fields it is sent even when no caller
	 * ever sets it.
	 */
	public String agenciesid = "0";
	public String vehiclelicence = "";
	public String vehicleproperties ="";
	public String pledgeway ="";
	public String repaymentway ="";
	public String vehicletype ="";
	
	/**
	 * Not a string and not written by getUploadString, so it never reaches the upload string.
	 */
	public InterestData interestData;
	
	/**
	 * getUploadString emits the fields from here to currentliabilities first, before userid, so
	 * the parameter order is not the declaration order.
	 */
	public String monthaftertax = "";
	public String paymentway = "";
	public String worktime = "";
	public String socialsecurity = "";
	public String housingfund = "";
	public String businesslicenseregistration = "";
	public String registrationtime = "";
	public String managementfield = "";
	public String industry = "";
	public String publicwater = "";
	public String privatewater = "";
	public String currentliabilities = "";
	
	
	
	/**
	 * Walks the fields in a fixed order: business, income and work fields first, then userid
	 * through vehicletype. TextUtils.isEmpty is true for both null and "", so fields with either
	 * value are skipped rather than sent blank. Joining and encoding of each key and value are
	 * left to CommUtils.addParam, the same helper the protocols use for their action codes.
	 * Example: with only customname set to "A" and every other field at its default, the string
	 * carries just customname and agenciesid=0, in that order.
	 */
	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		// A field cleared back to "" is left out of the string entirely, not sent as an empty
		// value.
		if (!TextUtils.isEmpty(this.businesslicenseregistration)) {
			CommUtils.addParam(sb, "businesslicenseregistration",
					this.businesslicenseregistration);
		}
		if (!TextUtils.isEmpty(this.registrationtime)) {
			CommUtils.addParam(sb, "registrationtime", this.registrationtime);
		}
		if (!TextUtils.isEmpty(this.managementfield)) {
			CommUtils.addParam(sb, "managementfield", this.managementfield);
		}
		if (!TextUtils.isEmpty(this.industry)) {
			CommUtils.addParam(sb, "industry", this.industry);
		}
		if (!TextUtils.isEmpty(this.publicwater)) {
			CommUtils.addParam(sb, "publicwater", this.publicwater);
		}
		if (!TextUtils.isEmpty(this.privatewater)) {
			CommUtils.addParam(sb, "privatewater", this.privatewater);
		}
		if (!TextUtils.isEmpty(this.currentliabilities)) {
			CommUtils.addParam(sb, "currentliabilities", this.currentliabilities);
		}
		if (!TextUtils.isEmpty(this.monthaftertax)) {
			CommUtils.addParam(sb, "monthaftertax", this.monthaftertax);
		}
		if (!TextUtils.isEmpty(this.paymentway)) {
			CommUtils.addParam(sb, "paymentway", this.paymentway);
		}
		if (!TextUtils.isEmpty(this.worktime)) {
			CommUtils.addParam(sb, "worktime", this.worktime);
		}
		if (!TextUtils.isEmpty(this.socialsecurity)) {
			CommUtils.addParam(sb, "socialsecurity", this.socialsecurity);
		}
		if (!TextUtils.isEmpty(this.housingfund)) {
			CommUtils.addParam(sb, "housingfund", this.housingfund);
		}
		
		// From here the core customer fields follow, in the order they are declared.
		if (!TextUtils.isEmpty(this.userid)) {
			CommUtils.addParam(sb, "userid", this.userid);
		}
		if (!TextUtils.isEmpty(this.customtype)) {
			CommUtils.addParam(sb, "customtype", this.customtype);
		}
		if (!TextUtils.isEmpty(this.billdirection)) {
			CommUtils.addParam(sb, "billdirection", this.billdirection);
		}
		if (!TextUtils.isEmpty(this.agenciesnumber)) {
			CommUtils.addParam(sb, "agenciesnumber", this.agenciesnumber);
		}
		if (!TextUtils.isEmpty(this.customname)) {
			CommUtils.addParam(sb, "customname", this.customname);
		}
		if (!TextUtils.isEmpty(this.sex)) {
			CommUtils.addParam(sb, "sex", this.sex);
		}
		if (!TextUtils.isEmpty(this.age)) {
			CommUtils.addParam(sb, "age", this.age);
		}
		if (!TextUtils.isEmpty(this.cmobile)) {
			CommUtils.addParam(sb, "cmobile", this.cmobile);
		}
		if (!TextUtils.isEmpty(this.idnumber)) {
			CommUtils.addParam(sb, "idnumber", this.idnumber);
		}
		if (!TextUtils.isEmpty(this.way)) {
			CommUtils.addParam(sb, "way", this.way);
		}
		if (!TextUtils.isEmpty(this.accountlocation)) {
			CommUtils.addParam(sb, "accountlocation", this.accountlocation);
		}
		if (!TextUtils.isEmpty(this.currentplace)) {
			CommUtils.addParam(sb, "currentplace", this.currentplace);
		}
		if (!TextUtils.isEmpty(this.worklocation)) {
			CommUtils.addParam(sb, "worklocation", this.worklocation);
		}
		if (!TextUtils.isEmpty(this.natureworkunit)) {
			CommUtils.addParam(sb, "natureworkunit", this.natureworkunit);
		}
		if (!TextUtils.isEmpty(this.maritalstatus)) {
			CommUtils.addParam(sb, "maritalstatus", this.maritalstatus);
		}
		if (!TextUtils.isEmpty(this.creditrecord)) {
			CommUtils.addParam(sb, "creditrecord", this.creditrecord);
		}
		if (!TextUtils.isEmpty(this.ishavecreditcard)) {
			CommUtils.addParam(sb, "ishavecreditcard", this.ishavecreditcard);
		}
		// Loan terms, then house fields, then car fields follow; values are passed as stored
		// strings with no numeric check.
		if (!TextUtils.isEmpty(this.loanamount)) {
			CommUtils.addParam(sb, "loanamount", this.loanamount);
		}
		if (!TextUtils.isEmpty(this.loanperiod)) {
			CommUtils.addParam(sb, "loanperiod", this.loanperiod);
		}
		if (!TextUtils.isEmpty(this.monthlyinterest)) {
			CommUtils.addParam(sb, "monthlyinterest", this.monthlyinterest);
		}
		if (!TextUtils.isEmpty(this.housetype)) {
			CommUtils.addParam(sb, "housetype", this.housetype);
		}
		if (!TextUtils.isEmpty(this.houselocation)) {
			CommUtils.addParam(sb, "houselocation", this.houselocation);
		}
		if (!TextUtils.isEmpty(this.houseage)) {
			CommUtils.addParam(sb, "houseage", this.houseage);
		}
		if (!TextUtils.isEmpty(this.housearea)) {
			CommUtils.addParam(sb, "housearea", this.housearea);
		}
		if (!TextUtils.isEmpty(this.housestate)) {
			CommUtils.addParam(sb, "housestate", this.housestate);
		}
		if (!TextUtils.isEmpty(this.monthpayment)) {
			CommUtils.addParam(sb, "monthpayment", this.monthpayment);
		}
		if (!TextUtils.isEmpty(this.ishousecertificate)) {
			CommUtils.addParam(sb, "ishousecertificate", this.ishousecertificate);
		}
		if (!TextUtils.isEmpty(this.ismortgagehouse)) {
			CommUtils.addParam(sb, "ismortgagehouse", this.ismortgagehouse);
		}
		if (!TextUtils.isEmpty(this.carlicenseplatelocation)) {
			CommUtils.addParam(sb, "carlicenseplatelocation", this.carlicenseplatelocation);
		}
		if (!TextUtils.isEmpty(this.carprice)) {
			CommUtils.addParam(sb, "carprice", this.carprice);
		}
		if (!TextUtils.isEmpty(this.carage)) {
			CommUtils.addParam(sb, "carage", this.carage);
		}
		if (!TextUtils.isEmpty(this.cartype)) {
			CommUtils.addParam(sb, "cartype", this.cartype);
		}
		if (!TextUtils.isEmpty(this.carstate)) {
			CommUtils.addParam(sb, "carstate", this.carstate);
		}
		if (!TextUtils.isEmpty(this.carloan)) {
			CommUtils.addParam(sb, "carloan", this.carloan);
		}
		if (!TextUtils.isEmpty(this.repaymentstate)) {
			CommUtils.addParam(sb, "repaymentstate", this.repaymentstate);
		}
		if (!TextUtils.isEmpty(this.carmortgage)) {
			CommUtils.addParam(sb, "carmortgage", this.carmortgage);
		}
		if (!TextUtils.isEmpty(this.haveapplyinfo)) {
			CommUtils.addParam(sb, "haveapplyinfo", this.haveapplyinfo);
		}
		if (!TextUtils.isEmpty(this.otherinfo)) {
			CommUtils.addParam(sb, "otherinfo", this.otherinfo);
		}
		if (!TextUtils.isEmpty(this.addpoints)) {
			CommUtils.addParam(sb, "addpoints", this.addpoints);
		}
		// Since agenciesid starts as "0", this pair is present unless a caller sets the field to
		// "" or null.
		if (!TextUtils.isEmpty(this.agenciesid)) {
			CommUtils.addParam(sb, "agenciesid", this.agenciesid);
		}
		// The vehicle fields and the pledge and repayment ways close the string.
		if (!TextUtils.isEmpty(this.vehiclelicence)) {
			CommUtils.addParam(sb, "vehiclelicence", this.vehiclelicence);
		}
		if (!TextUtils.isEmpty(this.vehicleproperties)) {
			CommUtils.addParam(sb, "vehicleproperties", this.vehicleproperties);
		}
		if (!TextUtils.isEmpty(this.pledgeway)) {
			CommUtils.addParam(sb, "pledgeway", this.pledgeway);
		}
		if (!TextUtils.isEmpty(this.repaymentway)) {
			CommUtils.addParam(sb, "repaymentway", this.repaymentway);
		}
		if (!TextUtils.isEmpty(this.vehicletype)) {
			CommUtils.addParam(sb, "vehicletype", this.vehicletype);
		}
		
		// The same text that is logged is returned to the caller unchanged.
		LogUtils.x("base sb "+sb.toString());
		return sb.toString();
	}
}
