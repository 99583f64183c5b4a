/*
 * Describes the p0103 list request to QueryList.ashx and maps each array element to a
 * CityInfoData. This is the element type Dictionary.iniCityData accepts, and there names are found
 * by position as id - 2. parserJson builds the list, and setData stores it in mData.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class GetCityProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public GetCityProtocol(String url, Object objParam, Handler mHandler) {
		super(url, objParam, mHandler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0103");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	@Override
	public Object parserJson(byte[] baPar) {
		JSONArray ja = getJsonArray(baPar);
		if (ja == null) {
			return null;
		} else {
			// An empty array gives the empty string, not an empty list, so callers must tell a
			// list apart from the other two outcomes.
			if (ja.length() > 0) {
				ArrayList<CityInfoData> mDatas = new ArrayList<CityInfoData>();
				for (int i = 0; i < ja.length(); i++) {
					CityInfoData item = new CityInfoData();
					mDatas.add(item);
					// Items keep array order, which matters if the list is used for position-based
					// lookups.
					item.parse(JsonUtils.getJsonArray(ja, i));
				}
				return mDatas;
			}
			return "";
		}
	}

	public ArrayList<CityInfoData> mData = new ArrayList<CityInfoData>();

	@Override
	void setData(Object obj) {
		// The cast assumes obj is the list from parserJson.
		mData = (ArrayList<CityInfoData>) obj;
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
	 * GetBlackListProtocol returns the same values.
	 */
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = 1071;

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

	@Override
	public String getExtParam(Object objPar) {
		return objPar != null ? (String) objPar : "";
	}
}
