/*
 * Lays out a list of CityInfoData as rows of up to three tappable names in a dialog near the top
 * of the screen and hands the tapped entry to onCityResult. init must run before show to fill the
 * rows. Each name view carries its CityInfoData as its tag, which onClick reads back.
 */
package com.selnolin.app.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.app.R;
import com.selnolin.app.utils.CityInfoData;
import com.selnolin.app.utils.CommUtils;

import java.util.ArrayList;

public class Dialog_Citys extends Dialog implements View.OnClickListener {

	Context context;
	LinearLayout cityLayout;

	public Dialog_Citys(Context context) {
		super(context, R.style._dialog_bg);
		this.context = context;
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.dialog_citys);
		cityLayout = (LinearLayout) findViewById(R.id.citysList);
	}

	private onCityResult listener;

	public void init(ArrayList<CityInfoData> datas, onCityResult listener) {
		// A null list leaves both the existing rows and the previous listener untouched.
		if (datas != null) {
			this.listener = listener;
			cityLayout.removeAllViews();
			// 每行最多显示三个城市
			for (int i = 0; i < datas.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_dialog_citys, null);
				cityLayout.addView(view);
				TextView t1 = (TextView) view.findViewById(R.id.textView1);
				t1.setText(datas.get(i).names);
				t1.setTag(datas.get(i));
				t1.setOnClickListener(this);
				i += 1;
				if (i < datas.size()) {
					TextView t2 = (TextView) view.findViewById(R.id.textView2);
					t2.setText(datas.get(i).names);
					t2.setTag(datas.get(i));
					t2.setOnClickListener(this);
					i += 1;
					if (i < datas.size()) {
						TextView t3 = (TextView) view
								.findViewById(R.id.textView3);
						t3.setText(datas.get(i).names);
						t3.setTag(datas.get(i));
						t3.setOnClickListener(this);
					}
				}
			}
		}
	}

	@Override
	public void show() {
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog is 90% of screen width and is pushed down from the top edge by
		// CommUtils.dip2px(context, 55).
		lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
		lp.y = CommUtils.dip2px(context, 55);
		Window window = getWindow();
		window.setGravity(Gravity.TOP);
		window.setAttributes(lp);
		super.show();
	}

	private String result = "";

	private String getResult() {
		return result;
	}

	
	@Override
	public void onClick(View v) {
		cancel();
		switch (v.getId()) {
		case R.id.textView1:
		case R.id.textView2:
		case R.id.textView3:
			// The tag set in init supplies the selected entry.
			CityInfoData data = (CityInfoData) v.getTag();
			if (listener != null) {
				listener.onCitySelected(data);
			}
			cancel();
			break;
		default:
			break;
		}
	}

	public static interface onCityResult {
		void onCitySelected(CityInfoData data);
	}
}
