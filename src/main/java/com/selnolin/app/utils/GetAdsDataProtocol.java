/*
 * Describes the p0601 list request to QueryList.ashx and turns each element of the returned array
 * into an AdsData item. parserJson builds the list, and setData stores what it is given in mData,
 * which starts as an empty list.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class GetAdsDataProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public GetAdsDataProtocol(String url, Object objParam, Handler mHandler) {
		super(url, objParam, mHandler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0601");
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
				ArrayList<AdsData> mDatas = new ArrayList<AdsData>();
				for (int i = 0; i < ja.length(); i++) {
					AdsData item = new AdsData();
					// Adding before parsing keeps one item per array element, in array order.
					mDatas.add(item);
					item.parse(JsonUtils.getJsonArray(ja, i));
				}
				return mDatas;
			}
			return "";
		}
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

	public ArrayList<AdsData> mData = new ArrayList<AdsData>();

	@Override
	void setData(Object obj) {
		// The cast assumes obj is the list produced by parserJson.
		mData = (ArrayList<AdsData>) obj;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	public static final int MSG_WHAT_OK = 1080;
	public static final int MSG_WHAT_FAIL = 1081;

	@Override
	public String getExtParam(Object objPar) {
		return objPar != null ? (String) objPar : "";
	}
}
