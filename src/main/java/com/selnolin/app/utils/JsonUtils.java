package com.selnolin.app.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 读取
 */
public class JsonUtils {

	/**
	 * "" when the key is missing; a JSON null reads as "null".
	 */
	public static String getString(JSONObject jo, String key) {
		return jo.has(key) ? jo.opt(key).toString() : "";
	}

	public static JSONArray getJSONArray(JSONObject jo, String key) {
		return jo.optJSONArray(key);
	}

	public static JSONObject getJsonArray(JSONArray ja, int index) {
		return ja.optJSONObject(index);
	}
}
