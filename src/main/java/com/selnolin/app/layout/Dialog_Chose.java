/*
 * Shows a list of strings as radio buttons in a full-width dialog pinned to the bottom of the
 * screen and reports the picked string through onConfirmListener. init rebuilds the rows and
 * stores the listener. Checking any button records its text in result, fires the listener and
 * closes the dialog. The yes button reports whatever result holds, which is an empty string if
 * nothing was checked, and the no button only closes the dialog.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnolin.app.R;

import java.util.ArrayList;

public class Dialog_Chose extends Dialog implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	TextView cancel;
	TextView confirm;
	Context context;

	public Dialog_Chose(Context context) {
		super(context, R.style._dialog_bg);
		this.context = context;
		initUI();
	}

	private LinearLayout itemLayout;

	// 初始化布局
	private void initUI() {
		setContentView(R.layout.dialog_chose);

		cancel = (TextView) this.findViewById(R.id.dialog_no);
		confirm = (TextView) this.findViewById(R.id.dialog_yes);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
	}

	private onConfirmListener listener;

	public void init(String[] items, onConfirmListener listener) {
		initItemsLayout(items);
		this.listener = listener;
	}

	/**
	 * Each button sits in its own inflated row rather than in one RadioGroup. Exclusivity is
	 * therefore kept by hand in onCheckedChanged, using the radioButtons list that is cleared and
	 * refilled here.
	 */
	private void initItemsLayout(String[] items) {
		if (itemLayout != null) {
			itemLayout.removeAllViews();
			radioButtons.clear();
			for (String str : items) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_dialog, null);
				RadioButton radioButton = (RadioButton) view
						.findViewById(R.id.dialog_item);
				radioButtons.add(radioButton);
				radioButton.setText(str);
				itemLayout.addView(view);
				radioButton.setOnCheckedChangeListener(this);
			}
		}
	}

	@Override
	public void show() {
		// Width and gravity are set before super.show(), and the context must be an Activity for
		// this cast to succeed.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		super.show();
	}

	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private String result = "";

	private String getResult() {
		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Buttons are matched by text, so a button with a duplicate label stays checked alongside
		// the chosen one. Unchecking the others re-enters this method with isChecked false, which
		// does nothing.
		String str = buttonView.getText().toString();
		if (isChecked) {
			result = str;
			for (RadioButton r : radioButtons) {
				if (!r.getText().toString().equals(str)) {
					r.setChecked(false);
				}
			}
			if (listener != null) {
				listener.onConfirmClick(getResult());
			}
			cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first for every tap, so the listener runs after dismissal.
		cancel();
		switch (v.getId()) {
		case R.id.dialog_no:
			break;
		case R.id.dialog_yes:
			if (listener != null) {
				listener.onConfirmClick(getResult());
			}
			break;

		default:
			break;
		}
	}

	public interface onConfirmListener {
		void onConfirmClick(String result);
	}
}
