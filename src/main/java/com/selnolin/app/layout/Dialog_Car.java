/*
 * Shows a tip dialog about an institution's extra point option and reads back the number typed
 * into its addPoint field. Callers use show(InterestData, listener), which fills the message,
 * attaches the caller's listener to the confirm view and opens the dialog at 80% of screen width.
 * getAddPoint is read afterwards.
 */
package com.selnolin.app.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.app.CarLoan3Activity;
import com.selnolin.app.R;
import com.selnolin.app.utils.InterestData;

public class Dialog_Car extends Dialog implements View.OnClickListener {

	TextView confirm, content;
	Context context;

	EditText addPoint;

	public Dialog_Car(Context context, int theme) {
		super(context, R.style._dialog_bg);
		this.context = context;
		initUI();
	}

	public Dialog_Car(Context context) {
		super(context, R.style._dialog_bg);
		this.context = context;
		initUI();
	}

	@Override
	public void show() {
		super.show();

		// The context must be an Activity, or this cast throws ClassCastException. The width is
		// applied after super.show(), so a 1080 px wide display gives 864 px.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		getWindow().setAttributes(lp);
	}

	/**
	 * Returns -1 when the field is empty. Any non-numeric text makes Float.parseFloat throw
	 * NumberFormatException, so callers get no fallback for bad input.
	 */
	public float getAddPoint() {
		if (addPoint == null) {
			addPoint = (EditText) this.findViewById(R.id.addPoint);
		}
		String str = addPoint.getText().toString();
		if (TextUtils.isEmpty(str)) {
			return -1;
		} else {
			return Float.parseFloat(str);
		}
	}

	private LinearLayout itemLayout;

	// 初始化布局
	private void initUI() {
		setContentView(R.layout.dialog_car_tip);

		content = (TextView) this.findViewById(R.id.content);
		confirm = (TextView) this.findViewById(R.id.ok);
		itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
	}

	@Override
	public void onClick(View v) {
		cancel();
		switch (v.getId()) {
		case R.id.ok:
			Intent intent = new Intent(v.getContext(), CarLoan3Activity.class);
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void show(InterestData currentData, View.OnClickListener listener) {
		StringBuffer sb = new StringBuffer();
		// The caller's listener, not this dialog's onClick, handles taps on the confirm view.
		confirm.setOnClickListener(listener);
		// The message places currentData.issupportextradddnm between two fixed pieces of text.
		sb.append("此机构")
				.append(currentData.issupportextradddnm)
				.append("代扣点位，请输入您额外想要点位（最高5%）");
		content.setText(sb);
		this.show();
	}
}
