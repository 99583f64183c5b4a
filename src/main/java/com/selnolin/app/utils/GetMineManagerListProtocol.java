/*
 * Requests MineManagerListData records from QueryList with interface code p0702 and a String type
 * argument, then stores the parsed list in mData. getActionCode adds the "i" interface code and
 * the "v" version parameters through CommUtils.addParam. The response is handled in three ways:
 * null when getJsonArray finds no array, "" for an empty array, or one record per entry. setData
 * casts its argument to the list type, so it relies on receiving that list.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 经营流水列表
 */
public class GetMineManagerListProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<MineManagerListData> mData = new ArrayList<MineManagerListData>();
	
	public GetMineManagerListProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0702");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// The caller's String is sent as given; null becomes "".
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
			ArrayList<MineManagerListData> listData = new ArrayList<MineManagerListData>();
			for (int i = 0; i < jar.length(); i++) {
				MineManagerListData ret = new MineManagerListData();
				// The record joins the list before parse runs, so list position always matches
				// array position.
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
		ArrayList<MineManagerListData> listData = (ArrayList<MineManagerListData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
