/*
 * Holds one bill record from a list as public string fields plus a list of receiving-agency
 * entries. parse copies each scalar key of the same name through JsonUtils.getString, then builds
 * a ReceiveagenciesData for every object in the "receiveagencies" array. Any exception stops
 * parsing at that point and is only logged through LogUtils.PST, so fields after the failing step
 * keep what they held before. parse never touches isMore.
 */
package com.selnolin.app.utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListPoolData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String billid = "";
	public String userid = "";
	public String referee = "";
	public String usercode = "";
	public String customtype = "";
	public String billdirection = "";
	public String agenciesnumber = "";
	public String receivenumber = "";
	public String billshow = "";
	public String customname = "";
	public String sex = "";
	public String age = "";
	public String cmobile = "";
	public String idnumber = "";
	public String way = "";
	public String vehiclelicence = "";
	public String vehicleproperties = "";
	public String pledgeway = "";
	public String repaymentway = "";
	public String vehicletype = "";
	public String accountlocation = "";
	public String currentplace = "";
	public String worklocation = "";
	public String natureworkunit = "";
	public String maritalstatus = "";
	public String creditrecord = "";
	public String ishavecreditcard = "";
	public String loanamount = "";
	public String loanperiod = "";
	public String monthlyinterest = "";
	public String state = "";
	public String createdate = "";
	public String monthaftertax = "";
	public String paymentway = "";
	public String businesslicenseregistration = "";
	public String registrationtime = "";
	public String industry = "";
	public String houselocation = "";
	public String housestate = "";
	public String housetype = "";
	public String otherinfo = "";//备注

	public boolean isMore = false; // 是否展开详细信息


	/**
	 * Never cleared by parse, so calling parse twice on one instance appends the agencies a second
	 * time.
	 */
	public ArrayList<ReceiveagenciesData> receiveagenciesDatas = new ArrayList<ReceiveagenciesData>();

	public void parse(JSONObject jo) {
		try {
			if (jo != null) {
				// Every scalar field is read before the array, so a failure inside the agency loop
				// leaves all of them already filled.
				housetype = JsonUtils.getString(jo, "housetype");
				housestate = JsonUtils.getString(jo, "housestate");
				houselocation = JsonUtils.getString(jo, "houselocation");
				industry = JsonUtils.getString(jo, "industry");
				registrationtime = JsonUtils.getString(jo, "registrationtime");
				businesslicenseregistration = JsonUtils.getString(jo, "businesslicenseregistration");
				paymentway = JsonUtils.getString(jo, "paymentway");
				monthaftertax = JsonUtils.getString(jo, "monthaftertax");
				
				billid = JsonUtils.getString(jo, "billid");
				userid = JsonUtils.getString(jo, "userid");
				referee = JsonUtils.getString(jo, "referee");
				usercode = JsonUtils.getString(jo, "usercode");
				otherinfo = JsonUtils.getString(jo, "otherinfo");
				customtype = JsonUtils.getString(jo, "customtype");
				billdirection = JsonUtils.getString(jo, "billdirection");
				agenciesnumber = JsonUtils.getString(jo, "agenciesnumber");
				receivenumber = JsonUtils.getString(jo, "receivenumber");
				billshow = JsonUtils.getString(jo, "billshow");
				customname = JsonUtils.getString(jo, "customname");
				sex = JsonUtils.getString(jo, "sex");
				age = JsonUtils.getString(jo, "age");
				cmobile = JsonUtils.getString(jo, "cmobile");
				idnumber = JsonUtils.getString(jo, "idnumber");
				way = JsonUtils.getString(jo, "way");
				vehiclelicence = JsonUtils.getString(jo, "vehiclelicence");
				vehicleproperties = JsonUtils.getString(jo, "vehicleproperties");
				pledgeway = JsonUtils.getString(jo, "pledgeway");
				repaymentway = JsonUtils.getString(jo, "repaymentway");
				vehicletype = JsonUtils.getString(jo, "vehicletype");
				accountlocation = JsonUtils.getString(jo, "accountlocation");
				currentplace = JsonUtils.getString(jo, "currentplace");
				worklocation = JsonUtils.getString(jo, "worklocation");
				natureworkunit = JsonUtils.getString(jo, "natureworkunit");
				maritalstatus = JsonUtils.getString(jo, "maritalstatus");
				creditrecord = JsonUtils.getString(jo, "creditrecord");
				ishavecreditcard = JsonUtils.getString(jo, "ishavecreditcard");
				loanamount = JsonUtils.getString(jo, "loanamount");
				loanperiod = JsonUtils.getString(jo, "loanperiod");
				monthlyinterest = JsonUtils.getString(jo, "monthlyinterest");
				state = JsonUtils.getString(jo, "state");
				createdate = JsonUtils.getString(jo, "createdate");
				JSONArray jsonArray = JsonUtils.getJSONArray(jo, "receiveagencies");
				// A missing or empty array leaves the list as it was.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ReceiveagenciesData data = new ReceiveagenciesData();
						// Each entry is added before the cast and parse, so if element i is not a
						// JSONObject the loop stops with a never-parsed entry at the end; for
						// example, an array of one object then the number 5 yields two entries.
						receiveagenciesDatas.add(data);
						data.parse((JSONObject) jsonArray.get(i));
					}
				}
			}

		} catch (Exception e) {
			// This prints the stack trace only when LOG_ON is set; otherwise the failure is silent
			// and the caller gets a partly filled object.
			LogUtils.PST(e);
		}

	}
}
