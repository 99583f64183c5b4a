/*
 * Describes the p0502 list request to QueryList.ashx and maps each element of the returned array
 * to a LearnLibData item. parserJson produces the list, and setData stores it in mData, which
 * starts as an empty list.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class GetDynamicLibDetailsProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public GetDynamicLibDetailsProtocol(String url, Object objParam, Handler mHandler) {
		super(url, objParam, mHandler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0502");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	@Override
	public Object parserJson(byte[] baPar) {
		JSONArray ja = getJsonArray(baPar);
		if (ja == null) {
			return null;
		} else {
			// An empty array returns the empty string instead of a list, so the outcomes are null,
			// the empty string, or a non-empty list.
			if (ja.length() > 0) {
				ArrayList<LearnLibData> mDatas = new ArrayList<LearnLibData>();
				for (int i = 0; i < ja.length(); i++) {
					LearnLibData item = new LearnLibData();
					mDatas.add(item);
					// Each item is added before it parses, so the list has one entry per array
					// element, in array order.
					item.parse(JsonUtils.getJsonArray(ja, i));
				}
				return mDatas;
			}
			return "";
		}
	}

	public ArrayList<LearnLibData> mData = new ArrayList<LearnLibData>();

	@Override
	void setData(Object obj) {
		// The cast assumes obj is the list from parserJson.
		mData = (ArrayList<LearnLibData>) obj;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	public static final int MSG_WHAT_OK = 1075;
	public static final int MSG_WHAT_FAIL = 1076;

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

	@Override
	public String getExtParam(Object objPar) {
		// The extra parameter must be a String or null; null becomes the empty string.
		return objPar != null ? (String) objPar : "";
	}
}
