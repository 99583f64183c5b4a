/*
 * Request for action code p0108 on Interface/Info.ashx. BaseProtocolPage posts it as a plain form,
 * because p0108 is not one of its multipart cases. The caller passes the already encoded body
 * string as userdata. Handlers get 0x01F4 when the reply's code is "0", and 0x01F5 otherwise.
 */
package com.selnolin.app.utils;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

public class ChangePasswordProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 0x01F4;
	public static final int MSG_WHAT_FAIL = 0x01F5;


	public ChangePasswordProtocol(String url, final Object userdata, Handler handler) {
		super(url, userdata, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}
	

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0108");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}


	@Override
	public String getExtParam(final Object userdata) {
		return (userdata != null) ? (String) userdata : "";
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
	public Map<String, File> getPhotoFiles() {
		return null;
	}

	@Override
	void setData(Object object) {
		
	}

	@Override
	public Object parserJson(byte[] response) {
		final JSONArray ja = getJsonArray(response);
		return ja == null ? null : parserJsonArray(ja);
	}
	
	/**
	 * Returns an empty string whenever the array parses, so success depends only on the reply's
	 * zero code; the first element is read and discarded.
	 */
	private Object parserJsonArray(final JSONArray ja) {
		final int cnt = ja.length();
		String res="";
		if (cnt > 0) {
			JsonUtils.getJsonArray(ja, 0);
		}
		return res;
	}
}
