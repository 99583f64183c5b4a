/*
 * Holds one message entry as five strings (id, text, bill id, creator, creation date), filled from
 * a JSON object by parse.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class GetListMessageData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String messageid = "";
	public String msg = "";
	public String billid = "";
	public String createperson = "";
	public String createdate = "";
	
	public GetListMessageData() {
		super();
	}

	public void parse(JSONObject jo) {
		// A null object leaves every field at "". Any exception stops parsing silently and keeps
		// the fields already read.
		try {
			if (jo != null) {
				messageid = JsonUtils.getString(jo, "messageid");
				msg = JsonUtils.getString(jo, "msg");
				billid = JsonUtils.getString(jo, "billid");
				createperson = JsonUtils.getString(jo, "createperson");
				createdate = JsonUtils.getString(jo, "createdate");
			}
		} catch (Exception e) {
		}
	}
}
