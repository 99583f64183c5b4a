/*
 * Shows the app's label and version name, read from the package manager when the screen is
 * created. If the package lookup fails, it shows only the app_name string. The title bar comes
 * from the base activity, with its settings button hidden.
 */
package com.selnolin.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于界面: shows the app's name and version from its package info.
 */
public class AboutActivity extends BaseFragmentActivity {

	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initUI();
	}

	private void initUI() {
		initTitleLayout();
		hideSettingView();
		setTitle("关于直客集");

		versionText = (TextView) findViewById(R.id.about_version);
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionText.setText(info.applicationInfo.loadLabel(pm) + " v" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionText.setText(getString(R.string.app_name));
		}
	}
}
