/*
 * Request for action code p0201 on Interface/Info.ashx. BaseProtocolPage sends it as multipart
 * with this class's photo map when the application-wide billdirection is "3", or "5" with
 * bank_House equal to 1, and as a plain post otherwise. The caller supplies the encoded body
 * string as userdata; handlers get 0x0302 on a zero reply code and 0x0303 otherwise.
 */
package com.selnolin.app.utils;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

//新建单子接口
public class CreateListProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 0x0302;
	public static final int MSG_WHAT_FAIL = 0x0303;

	
	public CreateListProtocol(String url, final Object userdata, Handler handler) {
		super(url, userdata, handler);
	}

	@Override
	public String getActionName() {
		return "Interface/Info.ashx";
	}
	

	@Override
	public String getActionCode() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "i", "p0201");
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

	/**
	 * Attaches the file named house, in the zhikeji/download folder of external storage, under the
	 * key imgfront, and only if that file exists. Otherwise the returned map is empty rather than
	 * null.
	 */
	@Override
	public Map<String, File> getPhotoFiles() {
		Map<String, File> files = new HashMap<String, File>();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "zhikeji"
				+ File.separator + "download";
		File f = new File(path + File.separator + "house");
		if (f.exists())
			files.put("imgfront", f);
		return files;
	}

	@Override
	void setData(Object object) {
		
	}

	@Override
	public Object parserJson(byte[] response) {
		final JSONArray ja = getJsonArray(response);
		return ja == null ? null : parserJsonArray(ja);
	}
	
	private Object parserJsonArray(final JSONArray ja) {
		ja.length();
		return "";
	}
}
