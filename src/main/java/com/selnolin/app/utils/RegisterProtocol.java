/*
 * Describes the registration request sent to "Interface/Info.ashx" under action code i=p0101,
 * v=1.0.1, with results reported through Handler codes 480 and 481. The text parameters come from
 * a RegisterData, and up to two image files are picked up from external storage.
 */
package com.selnolin.app.utils;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class RegisterProtocol extends BaseProtocolPage {

	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 480;
	public static final int MSG_WHAT_FAIL = 481;

	public RegisterProtocol(String url, Object data, Handler handler) {
		super(url, data, handler);
	}

	@Override
	void setData(Object data) {

	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0101");
		CommUtils.addParam(sb, "v", "1.0.1");
		return sb.toString();
	}

	/**
	 * Null gives an empty string, and a non-RegisterData argument throws ClassCastException.
	 */
	@Override
	public String getExtParam(Object aData) {
		if (aData != null) {
			RegisterData data = (RegisterData) aData;
			if (data != null) {
				return data.getUploadString();
			}
		}
		return "";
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
	 * The result is null when no array is found and "" otherwise; the first element is fetched
	 * when the array is non-empty, but it does not affect what is returned.
	 */
	@Override
	public Object parserJson(byte[] data) {
		JSONArray ja = getJsonArray(data);
		String searchId = null;
		if (ja == null) {
			searchId = null;
		} else {
			int len = ja.length();
			if (len > 0) {
				JsonUtils.getJsonArray(ja, 0);
			}
			searchId = "";
		}
		return searchId;
	}

	/**
	 * Looks for files named photo1 and photo2 at the root of external storage and maps them to
	 * imgfront and imgback. A missing file is left out, so the map may be empty but is not null,
	 * unlike the other protocols here, which return null.
	 */
	@Override
	public Map<String, File> getPhotoFiles() {
		File file1 = new File(Environment.getExternalStorageDirectory(), "photo1");
	    Map<String, File> files = new HashMap<String, File>();
		if(file1.exists()){
			files.put("imgfront", file1);
		}
		File file2 = new File(Environment.getExternalStorageDirectory(), "photo2");
		if(file2.exists()){
			files.put("imgback", file2);
		}
		return files;
	}

}
