package com.selnolin.app;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnolin.app.utils.BaseListData;

import java.util.ArrayList;

/**
 * 应用: keeps the open screens and the bill being handed over.
 */
public class ZKJApplication extends Application {

	/** 正在甩的单 */
	public static BaseListData smBaseListData;
	/** 银行单: 1 房产, 0 信用 */
	public static int bank_House;

	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出: finishes every open screen.
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
