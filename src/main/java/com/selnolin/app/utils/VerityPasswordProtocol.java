/*
 * Describes the password-verification request sent to "Interface/Info.ashx" under action code
 * i=p0107, v=1.0.1, with results reported through Handler codes 490 and 491. The caller's String
 * is sent as the extra parameters.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

public class VerityPasswordProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 490;
	public static final int MSG_WHAT_FAIL = 491;

	public VerityPasswordProtocol(String url, Object data, Handler handler) {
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
		CommUtils.addParam(sb, "i", "p0107");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	/**
	 * The argument must be a String that is already in parameter form, because it is returned
	 * unchanged; any other type throws ClassCastException, and null gives "".
	 */
	@Override
	public String getExtParam(Object aData) {
		if(aData != null){
			String mobile = (String) aData;
			return mobile;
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
	 * Returns null when no JSON array is found and an empty string otherwise; reading the first
	 * element does not change the result.
	 */
	@Override
	public Object parserJson(byte[] data) {
		JSONArray ja = getJsonArray(data);
		String searchId = null;
		if (ja == null) {
			searchId = null;
		} else {
			int len = ja.length();
			if (len > 0) {
				JsonUtils.getJsonArray(ja, 0);
			}
			searchId = "";
		}
		return searchId;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

}
