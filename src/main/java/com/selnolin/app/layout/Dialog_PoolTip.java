package com.selnolin.app.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selnolin.app.R;

/**
 * Tip shown before a new credit bill is handed over. Clicks on its OK button (R.id.ok) go to the
 * listener given to setOKListener.
 */
public class Dialog_PoolTip extends Dialog {

	public Dialog_PoolTip(Context context) {
		super(context, R.style._dialog_bg);
		setContentView(R.layout.dialog_pool_tip);
	}

	public void setOKListener(View.OnClickListener listener) {
		findViewById(R.id.ok).setOnClickListener(listener);
	}
}
