/*
 * Row view holding a label and a tip text, inflated from layout_item_1 into itself by both
 * constructors. updateView replaces both texts and sets the click listener for the whole row.
 */
package com.selnolin.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.R;

public class Layout_Item_1x1s extends RelativeLayout {

	private Context context;
	private TextView textView;
	private TextView tipView;

	public Layout_Item_1x1s(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	/**
	 * There are no null checks here. This relies on initUI, which both constructors call.
	 */
	public void updateView(String text, String tip, View.OnClickListener listener) {
	    textView.setText(text);
	    tipView.setText(tip);
	    this.setOnClickListener(listener);
	}
	
	private void initUI() {
		// Inflating with this view as the root attaches layout_item_1's views directly, so
		// findViewById on the row finds them.
		LayoutInflater.from(context).inflate(R.layout.layout_item_1, this);
		textView = (TextView) findViewById(R.id.item_1_text);
        tipView = (TextView) findViewById(R.id.item_1_tip);
	}

	public Layout_Item_1x1s(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}

}
