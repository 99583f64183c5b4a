/*
 * Base for request objects that post to a server page, parse the JSON reply and report the outcome
 * to registered UI handlers. A subclass supplies the page path, action code, body parameters,
 * optional photo files, message codes and parsing. refresh stores the parameter and starts a
 * background task, which builds the URL, picks a plain post or a multipart post with files, parses
 * the reply and, on success, hands the result to setData. Each registered Handler then gets a
 * message carrying the subclass's ok or error code, with this object as obj.
 */
package com.selnolin.app.utils;

import android.os.Handler;
import android.os.Message;

import com.selnolin.app.ZKJApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议通用父类
 */
public abstract class BaseProtocolPage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Base address; runDownload adds a slash and getActionName after it.
	 */
	private String pageUrl = null;
	/**
	 * Passed to getExtParam on every download; a null argument to refresh keeps the previous
	 * value.
	 */
	public Object mParam = null;

	private String errcode = "";
	public String msg = "";
	public static final int DEFSULT_MSG_ARG1 = 0;
	private ArrayList<Handler> mHandlerList;
	/**
	 * Used only as the lock that guards mHandlerList in addHandler and sendMessag2UI.
	 */
	protected Object waitmHandlerList;

	abstract public String getActionName();
	
	abstract public String getActionCode();

	abstract public String getExtParam(final Object userata);

	abstract public int getMsgWhatOk();

	abstract public int getMsgWhatError();

	abstract public Map<String, File> getPhotoFiles();

	// 解析返回数据，失败时返回null
	abstract public Object parserJson(final byte[] raw);

	abstract void setData(Object object);

	private DownloadProtocolTask task;

	/**
	 * Every call creates and starts a new task; the task field keeps only the latest one.
	 */
	public void refresh(final Object userdata) {
		if (null != userdata) {
			this.mParam = userdata;
		}
		stratDownloadThread();
	}

	private void stratDownloadThread() {
		task = new DownloadProtocolTask(this);
		task.execute("");
	}

	public BaseProtocolPage(String url, final Object userdata, Handler handler) {
		init(url, userdata, handler);
	}

	private void init(String url, final Object userdata, Handler handler) {
		mHandlerList = new ArrayList<Handler>();
		waitmHandlerList = new Object();
		if (null != url) {
			pageUrl = url;
		}
		if (null != userdata) {
			this.mParam = userdata;
		}
		addHandler(handler);
	}

	/**
	 * Null and already registered handlers are ignored, so a handler gets one message per
	 * download.
	 */
	public void addHandler(final Handler handler) {
		synchronized (waitmHandlerList) {
			if (null != handler && !mHandlerList.contains(handler)) {
				mHandlerList.add(handler);
			}
		}
	}

	/**
	 * Synchronized on this object so that tasks started by repeated refresh calls run one at a
	 * time, since all of them write errcode, msg and the parsed data.
	 */
	private synchronized Message runDownload() {
		Message ret = new Message();

		byte[] response = null;
		StringBuffer sb = new StringBuffer();
		sb.append(pageUrl);
		sb.append("/");
		sb.append(getActionName());
		// If the action name contains neither page name, no request is sent and response stays
		// null when it reaches parserJson.
		if (getActionName().indexOf("QueryList.ashx") >= 0) {
			response = NetUtils.getHttpDataUsePost(sb.toString(),
					getExtParam(mParam),
					30000, 1, false,
					getActionCode());
		}else if (getActionName().indexOf("Info.ashx") >= 0) {
			// p0101 always goes as multipart with photo files. p0201 does the same when the
			// application-wide billdirection is "3", or when it is "5" and bank_House is 1. Every
			// other Info.ashx request is a plain post.
			if (getActionCode().indexOf("p0101") >= 0) {
				response = NetUtils.post_png_Params(sb.toString(),
						getExtParam(mParam), getPhotoFiles(), getActionCode());
			} else if (getActionCode().indexOf("p0201") >= 0 && ZKJApplication.smBaseListData.billdirection.equals("3")) {
				response = NetUtils.post_png_Params(sb.toString(),
						getExtParam(mParam), getPhotoFiles(), getActionCode());
			} else if (getActionCode().indexOf("p0201") >= 0 && ZKJApplication.smBaseListData.billdirection.equals("5")) {
				if(ZKJApplication.bank_House == 1){
					response = NetUtils.post_png_Params(sb.toString(),
							getExtParam(mParam), getPhotoFiles(), getActionCode());
				}else{
					response = NetUtils.getHttpDataUsePost(sb.toString(),
							getExtParam(mParam),
							30000, 1, true,
							getActionCode());
				}
			} else {
				response = NetUtils.getHttpDataUsePost(sb.toString(),
						getExtParam(mParam),
						30000, 1, true,
						getActionCode());
			}
		}

		int msgWhat = -1;
		errcode = "";
		msg = "";
		Object res = parserJson(response);
		if (res != null) {
			if (msgWhat < 0) {
				msgWhat = getMsgWhatOk();
				setData(res);
			}
		} else {
			msgWhat = getMsgWhatError();
		}
		ret.what = msgWhat;
		// Handlers are told about success and failure alike; on success setData has already run,
		// so they can read results through obj.
		sendMessag2UI(msgWhat, DEFSULT_MSG_ARG1);
		return ret;
	}

	/**
	 * Each message is obtained from its own handler, so it is delivered to that handler. Its obj is
	 * this protocol, so a handler can tell which request a reply answers.
	 */
	private void sendMessag2UI(int msgWhat, int msgArg1) {
		// 发送消息到所有的handler
		synchronized (waitmHandlerList) {
			if (mHandlerList.size() != 0) {
				for (int i = 0; i < mHandlerList.size(); i++) {
					Message msg = mHandlerList.get(i).obtainMessage();
					msg.what = msgWhat;
					msg.arg1 = msgArg1;
					msg.obj = this;
					mHandlerList.get(i).sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Expects an object whose "code" is "0" and returns its "info" array. Any other code copies
	 * "msg" into the field for the caller and returns null, as do a null response and unparseable
	 * JSON.
	 */
	public JSONArray getJsonArray(byte[] response) {
		if (response != null) {
			String json = CommUtils.byteToString(response);
			LogUtils.x("json " + json);
			try {
				final JSONObject jo = new JSONObject(json);
				errcode = JsonUtils.getString(jo, "code");
				if (errcode.equals("0")) {
					return JsonUtils.getJSONArray(jo, "info");
				} else {
					msg = JsonUtils.getString(jo, "msg");
				}
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * Runs runDownload off the UI thread. An exception is only printed and the task still returns
	 * true, so if one is thrown before the send, handlers get no message.
	 */
	private class DownloadProtocolTask extends AsyncTask<Object, Void, Boolean> {

		BaseProtocolPage protocolPage;

		public DownloadProtocolTask(BaseProtocolPage baseProtocolPage) {
			this.protocolPage = baseProtocolPage;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				protocolPage.runDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean ret) {
		}

		@Override
		protected void onCancelled(Boolean ret) {
			super.onCancelled(ret);
		}
	}

}
