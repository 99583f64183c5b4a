/*
 * Requests LearnLibData records from QueryList with interface code p0401 and the caller's String
 * as extra text, then keeps the parsed list in mData. getActionCode adds the "i" interface code
 * and the "v" version parameters through CommUtils.addParam. parserJson returns null when
 * getJsonArray finds no array, "" for an empty array, or a filled list. setData casts its argument
 * to ArrayList<LearnLibData>, so it accepts only the list.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 请求学习库
 */
public class GetLearnLibProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<LearnLibData> mData = new ArrayList<LearnLibData>();
	
	public GetLearnLibProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0401");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// A non-String argument throws ClassCastException here, and null becomes "".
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
			ArrayList<LearnLibData> listData = new ArrayList<LearnLibData>();
			for (int i = 0; i < jar.length(); i++) {
				LearnLibData ret = new LearnLibData();
				listData.add(ret);
				ret.parse(JsonUtils.getJsonArray(jar, i));
			}
			return listData;
		} else {
			// An empty array yields "" rather than an empty list, which leaves mData as it was
			// unless setData is given a list.
			return "";
		}
	}

	@Override
	void setData(Object data) {
		ArrayList<LearnLibData> listData = (ArrayList<LearnLibData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
