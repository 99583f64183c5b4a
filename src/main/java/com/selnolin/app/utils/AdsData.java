/*
 * Serializable ad record filled from a JSON object by copying five string fields under keys of the
 * same names; a null object leaves every field at its default.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class AdsData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String adid ="";
	public String Adname ="";
	public String url ="";
	public String link ="";
	public String createdate ="";

	public void parse(JSONObject jo) {
		if (jo != null) {
			this.adid = JsonUtils.getString(jo,"adid");
			this.Adname = JsonUtils.getString(jo,"Adname");
			this.url = JsonUtils.getString(jo,"url");
			this.link = JsonUtils.getString(jo,"link");
			this.createdate = JsonUtils.getString(jo,"createdate");
		}
	}
}
