/*
 * Describes the bill-state request sent to "Interface/Info.ashx" under action code i=p0703,
 * v=1.0.1. It takes its extra parameters from a PostListStateData and reports through Handler
 * codes 870 and 871.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

public class PostListStateProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 870;
	public static final int MSG_WHAT_FAIL = 871;

	public PostListStateProtocol(String url, Object data, Handler handler) {
		super(url, data, handler);
	}

	@Override
	void setData(Object data) {

	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0703");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	/**
	 * A null argument gives an empty string, and any non-null object that is not a
	 * PostListStateData throws ClassCastException at the cast.
	 */
	@Override
	public String getExtParam(Object aData) {
		if (aData != null) {
			PostListStateData data = (PostListStateData) aData;
			if (data != null) {
				return data.getUploadString();
			}
		}
		return "";
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	/**
	 * The result says only whether getJsonArray produced an array: null when it did not, otherwise
	 * an empty string, whatever the array holds.
	 */
	@Override
	public Object parserJson(byte[] data) {
		JSONArray ja = getJsonArray(data);
		String searchId = null;
		if (ja == null) {
			searchId = null;
		} else {
			ja.length();
			searchId = "";
		}
		return searchId;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

}
