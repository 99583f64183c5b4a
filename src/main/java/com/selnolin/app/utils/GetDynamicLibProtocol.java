/*
 * Builds a QueryList request with interface code p0501 and turns its JSON reply into LearnLibData
 * records kept in mData. getActionName and getActionCode give the endpoint path and the "i"/"v"
 * parameters, getExtParam passes the caller's String argument through unchanged, and the OK/FAIL
 * codes identify the result message. parserJson returns null when no JSON array is found, "" for
 * an empty array, and a list otherwise. setData casts its argument to that list type, so it
 * accepts only the list form.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 请求动态库 
 */
public class GetDynamicLibProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	/**
	 * The failure code is always one above the success code. Other protocols in this package also
	 * use 1070/1071.
	 */
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<LearnLibData> mData = new ArrayList<LearnLibData>();
	
	public GetDynamicLibProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0501");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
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
