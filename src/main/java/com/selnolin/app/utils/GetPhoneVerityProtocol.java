/*
 * Sends a p0104 request to Info.ashx with the caller's phone String as extra text and reports only
 * success or failure, through message codes 470/471. parserJson returns null when no JSON array is
 * found and "" for any array, and setData keeps nothing, so no reply content reaches the caller.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

/**
 * 验证码请求，参数为手机号
 */
public class GetPhoneVerityProtocol extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	
	public static final int MSG_WHAT_OK = 470;
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	
	
	public GetPhoneVerityProtocol(String baseUrl, Object extParam, Handler handler) {
		super(baseUrl, extParam, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer params = new StringBuffer();
		CommUtils.addParam(params, "i", "p0104");
		CommUtils.addParam(params, "v", "1.0.1");
		return params.toString();
	}

	@Override
	public String getExtParam(Object extParam) {
		if(extParam != null){
			// A non-String argument throws ClassCastException; null is sent as "".
			String phone = (String)extParam;
			return phone;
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
			// The first entry is read but its value is discarded, so the return value is ""
			// whatever the array holds.
			JsonUtils.getJsonArray(jar, 0);
		}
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
