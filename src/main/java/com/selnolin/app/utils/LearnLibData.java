/*
 * Holds one learning-library item parsed from JSON, where parse fills six text fields and leaves
 * downState alone.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class LearnLibData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String libraryid = "";
	public String title = "";
	public String viewurl = "";
	public String url = "";
	public String createdate = "";
	public String fileSize = "";
	/**
	 * Not set by parse; it starts at -1 and is left for other code to change.
	 */
	public int downState = -1;
	
	public void parse(JSONObject jo){
		if(jo != null){
			libraryid = JsonUtils.getString(jo, "libraryid");
			title = JsonUtils.getString(jo, "title");
			viewurl = JsonUtils.getString(jo, "viewurl");
			url = JsonUtils.getString(jo, "url");
			createdate = JsonUtils.getString(jo, "createdate");
			// Filled from the JSON key "size", the one key here that differs from its field name.
			fileSize = JsonUtils.getString(jo, "size");
		}
	}
}
