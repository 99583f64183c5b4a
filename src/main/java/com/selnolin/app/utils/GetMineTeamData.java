/*
 * Holds one team member's details as six strings, filled from a JSON object by parse.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 我的团队数据
 */
public class GetMineTeamData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String userid = "";
	public String usercode = "";
	public String createdate = "";
	public String companyname = "";
	public String commission = "";
	public String realname = "";
	
	public GetMineTeamData() {
	}

	public void parse(JSONObject jo) {
		// With a null object every field stays "". An exception mid-way is swallowed, so fields
		// after the failing one keep their "" defaults while earlier ones hold their parsed
		// values.
		try {
			if (jo != null) {
				userid = JsonUtils.getString(jo, "userid");
				usercode = JsonUtils.getString(jo, "usercode");
				createdate = JsonUtils.getString(jo, "createdate");
				companyname = JsonUtils.getString(jo, "companyname");
				commission = JsonUtils.getString(jo, "commission");
				realname = JsonUtils.getString(jo, "realname");
			}
		} catch (Exception e) {
		}
	}
}
