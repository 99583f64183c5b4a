/*
 * Holds an agency id and receive time, both starting empty, and overwrites them from a JSON
 * object.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ReceiveagenciesData implements Serializable{

	private static final long serialVersionUID = 1L;
	public String agenciesid = "";
    public String receivetime = "";
    public ReceiveagenciesData(){
    	agenciesid = "";
    	receivetime = "";
    }
	/**
	 * 初始化数据
	 */
	public void parse(JSONObject jo) {
		// When jo is null, both fields keep their current values.
		if (jo != null) {
			agenciesid = JsonUtils.getString(jo, "agenciesid");
			receivetime = JsonUtils.getString(jo, "receivetime");
		} 
	}
}
