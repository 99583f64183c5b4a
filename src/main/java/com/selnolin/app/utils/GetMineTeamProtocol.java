/*
 * Requests a team list from QueryList with interface code p0706 and a String type argument, and
 * parses the reply into GetMineTeamData entries kept in mData. Each entry is filled by
 * GetMineTeamData.parse, which leaves fields at "" when its object is null or an exception occurs.
 * parserJson returns null when no array is found, "" for an empty array, or the list, which is the
 * only form setData's cast accepts.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的团队数据
 */
public class GetMineTeamProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 1070;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public ArrayList<GetMineTeamData> mData = new ArrayList<GetMineTeamData>();
	
	public GetMineTeamProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/QueryList.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0706");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// A non-String argument fails this cast; null becomes "".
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
			ArrayList<GetMineTeamData> listData = new ArrayList<GetMineTeamData>();
			for (int i = 0; i < jar.length(); i++) {
				// Appended before parsing, so even a member entry that fails to parse keeps its
				// slot in order.
				GetMineTeamData ret = new GetMineTeamData();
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
		ArrayList<GetMineTeamData> listData = (ArrayList<GetMineTeamData>) data;
		mData = listData;
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}
}
