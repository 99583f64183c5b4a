/*
 * Requests ListPoolData records from QueryList with interface code p0202 and a String type
 * argument, and stores the parsed list in mData. Its message codes, 970/971, differ from the 1070
 * family used by most requests here. parserJson returns null when getJsonArray finds no array, ""
 * when the array is empty, or a list with one record per entry, in array order. setData casts its
 * argument to the list type, so it expects only that list.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 关注池
 */
public class GetListPoolProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 970;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<ListPoolData> mData = new ArrayList<ListPoolData>();
	
	
	public GetListPoolProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0202");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			String type = (String)extParam;
			// The type string goes out unchanged; null becomes "".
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
			ArrayList<ListPoolData> listData = new ArrayList<ListPoolData>();
			for (int i = 0; i < jar.length(); i++) {
				ListPoolData ret = new ListPoolData();
				listData.add(ret);
				// Entries are parsed in place after being appended, so the list length always
				// equals jar.length().
				ret.parse(JsonUtils.getJsonArray(jar, i));
			}
			return listData;
		} else {
			return "";
		}
	}

	@Override
	void setData(Object data) {
		ArrayList<ListPoolData> listData = (ArrayList<ListPoolData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
