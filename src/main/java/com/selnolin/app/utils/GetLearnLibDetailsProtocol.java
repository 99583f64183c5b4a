/*
 * Sends a QueryList request with interface code p0402, using the caller's id String as the extra
 * text, and parses the reply into LearnLibData records stored in mData. It uses message codes
 * 1072/1073 rather than the 1070/1071 used by the other LearnLibData requests here, so its results
 * can be told apart in a shared Handler. The results take three forms: null when no array is
 * found, "" for an empty array, or a list, which is the only form setData's cast accepts.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取库文档详情请求
 */
public class GetLearnLibDetailsProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1072;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<LearnLibData> mData = new ArrayList<LearnLibData>();
	
	public GetLearnLibDetailsProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0402");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			String id = (String)extParam;
			// The id goes out exactly as given; a null argument becomes "".
			return id; 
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
			// One LearnLibData is created per array entry, in the same order as the array.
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
