/*
 * Small helpers shared by the screens: building URL-encoded parameter strings, decoding reply
 * bytes, converting dp to pixels, looking up the version, checking URLs, loading images and
 * showing toasts.
 */
package com.selnolin.app.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通用工具
 */
public class CommUtils {

	/**
	 * 服务器地址. Defaults to the backend stand-in on this machine; the start and the tests set it to
	 * the stand-in they run.
	 */
	public static String APPURL = "http://127.0.0.1:8090";

	/**
	 * Appends key=value, joined by &, with the value URL-encoded as UTF-8.
	 */
	public static void addParam(StringBuffer sb, String key, String value) {
		// Only the first pair has no leading &. E.g. two calls give "userid=7&content=a+b" for the
		// text "a b", since URLEncoder turns a space into +. A null value is sent as an empty
		// value.
		if (sb.length() > 0) {
			sb.append("&");
		}
		sb.append(key).append("=");
		try {
			sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
	}

	public static String byteToString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 10dp at density 1.5 is 15.0 +
		// 0.5, giving 15, and 11dp gives 16.5 + 0.5, giving 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure, including an unknown package, yields 0.
			return 0;
		}
	}

	public static boolean isHttpAddress(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static void setImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
