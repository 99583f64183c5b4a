/*
 * Builds a QueryList request with interface code p0203 and parses the reply into InterestData
 * records held in mData. Unlike the String-based requests, getExtParam takes an UpInterestCarData
 * and sends whatever its getUploadString produces. A null argument becomes an empty string.
 * parserJson gives null when no array is found, "" for an empty array, or one record per entry.
 * setData casts to the list type, so it works only with that list form.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 感兴趣的车源
 */
public class GetInterestProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<InterestData> mData = new ArrayList<InterestData>();
	
	public GetInterestProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0203");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// Any other non-null argument type throws ClassCastException at this cast.
			UpInterestCarData data = (UpInterestCarData)extParam;
			return data.getUploadString();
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
			ArrayList<InterestData> listData = new ArrayList<InterestData>();
			// Each record is added before it is parsed, so list index i always corresponds to
			// array entry i.
			for (int i = 0; i < jar.length(); i++) {
				InterestData ret = new InterestData();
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
		ArrayList<InterestData> listData = (ArrayList<InterestData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
