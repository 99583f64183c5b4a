/*
 * Expandable item with a check box header and a bottom section holding info text that can be shown
 * or hidden. Tapping the top row toggles the bottom section and swaps the arrow between list_up
 * and list_down. Check changes, whether from the user or from changeChecked, are passed to
 * onCheckListener together with this view, so one listener can serve several items. init sets the
 * texts and the listener.
 */
package com.selnolin.app.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.R;

public class Layout_PoolCheck extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	public CheckBox checkBox;
	private LinearLayout bottomLayout;
	private RelativeLayout item_pool4_top;
	private TextView info;
	private ImageView arraw;

	public Layout_PoolCheck(Context context) {
		super(context);
		// Only this constructor inflates the layout, and initUI depends on it having run.
		LayoutInflater.from(context).inflate(R.layout.layout_item_pool_2, this);
		initUI();
	}

	private void initUI() {
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		info = (TextView) findViewById(R.id.info);
		arraw = (ImageView) findViewById(R.id.item_pool2_arraw);
		checkBox = (CheckBox) findViewById(R.id.item_pool2_check);
		item_pool4_top = (RelativeLayout) findViewById(R.id.item_pool4_top);
		item_pool4_top.setOnClickListener(this);
	}

	private onCheckListener checkListener;

	public void init(String type, String info, onCheckListener listener) {
		this.checkListener = listener;
		// The listener is stored before the check box is wired, so the first change already
		// reaches it.
		if (checkBox != null) {
			checkBox.setText(type);
			checkBox.setOnCheckedChangeListener(this);
		}
		if (this.info != null) {
			this.info.setText(info);
		}
	}

	public void changeBottomLayout(boolean isShow) {
		if (bottomLayout != null) {
			bottomLayout.setVisibility(isShow ? VISIBLE : GONE);
		}
		if (arraw != null) {
			arraw.setImageResource(isShow?R.drawable.list_up:R.drawable.list_down);
		}
	}

	public void changeChecked(boolean isChecked) {
		// setChecked fires onCheckedChanged when the state actually changes, so the listener also
		// hears about changes made in code.
		if (checkBox != null) {
			checkBox.setChecked(isChecked);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (checkListener != null) {
			checkListener.onCheckedChange(Layout_PoolCheck.this, isChecked);
		}
	}

	public static interface onCheckListener {
		void onCheckedChange(Layout_PoolCheck layout, boolean isChecked);
	}

	@Override
	public void onClick(View v) {
		// Expands when the section is currently GONE and collapses it otherwise. A missing
		// bottomLayout passes false.
		changeBottomLayout((bottomLayout != null && bottomLayout.getVisibility() == GONE) ? true
				: false);
	}
}
