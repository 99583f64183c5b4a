/*
 * Serializable record filled from a JSON object by copying four string fields under the same keys;
 * a null object leaves all of them empty.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class CityInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id ="";
	public String names ="";
	public String upid = "";
	public String orders = ""; 

	public void parse(JSONObject jo) {
		if (jo != null) {
			this.id = JsonUtils.getString(jo,"id");
			this.names =JsonUtils.getString(jo,"names");
			this.upid = JsonUtils.getString(jo,"upid");
			this.orders = JsonUtils.getString(jo,"orders"); 
		}
	}
}
