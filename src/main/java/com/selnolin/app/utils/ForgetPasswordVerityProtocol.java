/*
 * Describes the p0106 request to the Info.ashx endpoint and reports only whether the response held
 * an array, keeping nothing through setData.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

public class ForgetPasswordVerityProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public ForgetPasswordVerityProtocol(String url, Object objParam, Handler mHandler) {
		super(url, objParam, mHandler);
	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0106");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	@Override
	public Object parserJson(byte[] baPar) {
		// Returns null when no array is found; otherwise it returns the empty string, whatever the
		// array contains.
		JSONArray ja = getJsonArray(baPar);
		if (ja == null) {
			return null;
		} else {
			if (ja.length() > 0) {
				JsonUtils.getJsonArray(ja, 0);
			}
			return "";
		}
	}

	@Override
	void setData(Object obj) {
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	public static final int MSG_WHAT_OK = 480;
	public static final int MSG_WHAT_FAIL = 481;

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

	@Override
	public String getExtParam(Object objPar) {
		// A non-String extra parameter would fail the cast; null maps to the empty string.
		return objPar != null ? (String) objPar : "";
	}
}
