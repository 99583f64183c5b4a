/*
 * Describes the p0707 list request to QueryList.ashx and maps each array element to a
 * GetBlackListData holding one url. parserJson builds the list, and setData stores what it is
 * given in mData, which starts as an empty list.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class GetBlackListProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public GetBlackListProtocol(String url, Object objParam, Handler mHandler) {
		super(url, objParam, mHandler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0707");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	@Override
	public Object parserJson(byte[] baPar) {
		JSONArray ja = getJsonArray(baPar);
		if (ja == null) {
			return null;
		} else {
			// An empty array returns the empty string rather than an empty list; only a non-empty
			// array produces a list.
			if (ja.length() > 0) {
				ArrayList<GetBlackListData> mDatas = new ArrayList<GetBlackListData>();
				for (int i = 0; i < ja.length(); i++) {
					GetBlackListData item = new GetBlackListData();
					mDatas.add(item);
					// If the element read here is null, parse returns early and that item keeps an
					// empty url, but it still counts in the list.
					item.parse(JsonUtils.getJsonArray(ja, i));
				}
				return mDatas;
			}
			return "";
		}
	}

	public ArrayList<GetBlackListData> mData = new ArrayList<GetBlackListData>();

	@Override
	void setData(Object obj) {
		// The cast assumes obj is the list from parserJson.
		mData = (ArrayList<GetBlackListData>) obj;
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
	 * GetCityProtocol returns the same pair of values.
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
