/*
 * Describes the p0802, version 1.0.1 request to the Info.ashx endpoint on top of BaseProtocolPage,
 * and reduces its response to a marker without storing data through setData.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

public class FeedBackProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public FeedBackProtocol(String url, Object objParam, Handler mHandler) {
		super(url, objParam, mHandler);
	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0802");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	@Override
	public Object parserJson(byte[] baPar) {
		// A missing array yields null; any other array, even an empty one, yields the empty
		// string.
		JSONArray ja = getJsonArray(baPar);
		if (ja == null) {
			return null;
		} else {
			return "";
		}
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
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

	public static final int MSG_WHAT_OK = 1090;
	public static final int MSG_WHAT_FAIL = 1091;

	@Override
	public String getExtParam(Object objPar) {
		// The extra parameter must be a String or null, since it is cast; null becomes the empty
		// string.
		return objPar != null ? (String) objPar : "";
	}
}
