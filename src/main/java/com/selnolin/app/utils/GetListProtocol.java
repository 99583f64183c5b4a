/*
 * Sends a p0301 request to Info.ashx whose body is built from a LeadListData through
 * getUploadString, and reports only whether a JSON array came back. parserJson returns null when
 * no array is found and "" for any array, even a non-empty one. setData keeps nothing and there is
 * no mData field, so callers learn only which message code arrives: 870 or 871.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取列表数据 
 */
public class GetListProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 870;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	public GetListProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0301");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// The argument must be a LeadListData or null; any other type fails this cast.
			LeadListData data = (LeadListData)extParam;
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

		// The response content is not kept, only success is reported
		return "";
	}

	@Override
	void setData(Object data) {
	}

	@Override
	public Map<String, File> getPhotoFiles() {
		return null;
	}

}
