/*
 * Static helpers for opening pages: one starts the in-app WebActivity with the URL, title and time
 * as extras, the other hands an http address to any external app that handles ACTION_VIEW.
 */
package com.selnolin.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selnolin.app.WebActivity;

public class ActivityUtils {
	//启动web界面
	public static void startWebActivity(Context mcontext, String url,
            String title, String time) {
        Intent intent = new Intent(mcontext, WebActivity.class);
        intent.putExtra(WebActivity.GET_ACTION_PAGE, url);
        intent.putExtra(WebActivity.GET_ACTION_TITLE, title);
        intent.putExtra(WebActivity.GET_ACTION_TIME, time);
        mcontext.startActivity(intent);
    }
	
	//调起外部浏览器
	public static void startWapBrowser(Context mcontext,String url){
		// Strings the CommUtils.isHttpAddress check rejects are ignored, and a failure to start a
		// viewer is only printed.
		if(CommUtils.isHttpAddress(url)){
			try {
				Uri uriaddress = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW,uriaddress);
				mcontext.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
