/*
 * Keeps the url read from a JSON object. Null input or a read error leaves the previous value,
 * initially empty.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class GetBlackListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url = "";

	public void parse(JSONObject jo) {
		if (jo == null)
			return;
		try {
			url = JsonUtils.getString(jo, "url");
		} catch (Exception e) {
		}
	}
}
