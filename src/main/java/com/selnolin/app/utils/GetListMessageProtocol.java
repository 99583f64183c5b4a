/*
 * Requests a message list from QueryList with interface code p0705, passing a String type argument
 * through as extra text, and parses the reply into GetListMessageData entries in mData. Each array
 * entry goes through GetListMessageData.parse, which skips a null entry and keeps the fields read
 * so far if an exception occurs. parserJson returns null when no array is found, "" for an empty
 * array, or the list, which is the only form setData's cast accepts.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取消息列表数据
 */
public class GetListMessageProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<GetListMessageData> mData = new ArrayList<GetListMessageData>();
	
	public GetListMessageProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0705");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// Null becomes an empty string; a non-String argument throws ClassCastException.
			String type = (String)extParam;
			return type;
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
			ArrayList<GetListMessageData> listData = new ArrayList<GetListMessageData>();
			for (int i = 0; i < jar.length(); i++) {
				// The entry is added first and then filled, so a failed parse still leaves an
				// entry with default "" fields at its position.
				GetListMessageData ret = new GetListMessageData();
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
		ArrayList<GetListMessageData> listData = (ArrayList<GetListMessageData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
