/*
 * Requests VersionData records from QueryList with interface code p0801 and a String argument
 * passed through as extra text, and keeps the parsed list in mData. It uses its own message codes,
 * 1180/1181. parserJson returns null when getJsonArray finds no array, "" for an empty array, or a
 * list with one record per entry. setData casts to ArrayList<VersionData>, so it handles only that
 * list form.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 请求版本
 */
public class GetVersionProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1180;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<VersionData> mData = new ArrayList<VersionData>();
	
	public GetVersionProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0801");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// The String is sent unchanged; null becomes "".
			String codes = (String)extParam;
			return codes;
		} else {
			return "";
		}
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray jar = getJsonArray(data);
		if (jar == null) {
			return null;
		}

		if (jar.length() > 0) {
			ArrayList<VersionData> listData = new ArrayList<VersionData>();
			for (int i = 0; i < jar.length(); i++) {
				// One VersionData is created per entry, in array order.
				VersionData ret = new VersionData();
				listData.add(ret);
				ret.parse(JsonUtils.getJsonArray(jar, i));
			}
			return listData;
		} else {
			return "";
		}
	}

	@Override
	void setData(Object data) {
		ArrayList<VersionData> listData = (ArrayList<VersionData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
