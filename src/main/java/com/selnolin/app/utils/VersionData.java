/*
 * Holds one app version record, with all values as strings starting at "", and fills it from a
 * JSON object.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String versionid = "";
	public String versiontype = "";
	public String versionname= "";
	public String downurl = "";
	public String versioninfo= "";
	public String versioncode= "";
	public String createdate= "";
	/**
	 * 初始化数据
	 */
	public void parse(JSONObject jo) {
		// A null object leaves all seven fields unchanged; otherwise each one is replaced by
		// JsonUtils.getString for its own key.
		if (jo != null) {
			versionid = JsonUtils.getString(jo, "versionid");
			versiontype = JsonUtils.getString(jo, "versiontype");
			versionname = JsonUtils.getString(jo, "versionname");
			downurl = JsonUtils.getString(jo, "downurl");
			versioninfo = JsonUtils.getString(jo, "versioninfo");
			versioncode = JsonUtils.getString(jo, "versioncode");
			createdate = JsonUtils.getString(jo, "createdate");
		} 
	}
	
}
