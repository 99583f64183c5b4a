/*
 * Requests MineExpenseMoneyData records from QueryList with interface code p0701, passing a String
 * type argument through as extra text, and keeps the parsed list in mData. parserJson returns one
 * of three results: null when no JSON array is found, "" for an empty array, or a list holding one
 * record per array entry in order. setData casts straight to ArrayList<MineExpenseMoneyData>, so
 * it accepts only that list form, not "" or null.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 默认结算固定费用
 */
public class GetMineExpenseMoneyProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<MineExpenseMoneyData> mData = new ArrayList<MineExpenseMoneyData>();
	
	public GetMineExpenseMoneyProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0701");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// A non-String argument throws ClassCastException; null becomes an empty string.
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
			ArrayList<MineExpenseMoneyData> listData = new ArrayList<MineExpenseMoneyData>();
			// The bound jar.length() is re-read on each pass; with three entries, the list ends
			// with three records at indices 0 to 2.
			for (int i = 0; i < jar.length(); i++) {
				MineExpenseMoneyData ret = new MineExpenseMoneyData();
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
		ArrayList<MineExpenseMoneyData> listData = (ArrayList<MineExpenseMoneyData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
