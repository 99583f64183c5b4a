/*
 * Row view with an icon, a label, an optional tip and an arrow, inflated from layout_item_0 by
 * either constructor. updateView always sets the icon and the row's click listener, and picks the
 * label style by level.
 */
package com.selnolin.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.R;

public class Layout_Item_1x1 extends RelativeLayout {

	private Context context;
	private TextView textView;
	private ImageView imageView;
	private ImageView arrawView;
	private TextView tipView;

	public Layout_Item_1x1(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public void updateView(int drawable, String text, String tip, int level,
			View.OnClickListener listener) {
		imageView.setImageResource(drawable);
		// Level 0 hides the tip and uses the public_more arrow. Level 1 shows the tip, colors the
		// label with lv_1_1 and uses public_more2. Any other level changes only the icon and
		// listener, leaving the earlier text, tip and arrow in place.
		if (level == 0) {
			tipView.setVisibility(GONE);
			textView.setText(text);
			arrawView.setImageResource(R.drawable.public_more);
		} else if (level == 1) {
			textView.setText(text);
			textView.setTextColor(getResources().getColor(R.color.lv_1_1));
			arrawView.setImageResource(R.drawable.public_more2);
			tipView.setText(tip);
			tipView.setVisibility(VISIBLE);
		}
		this.setOnClickListener(listener);
	}

	private void initUI() {
		LayoutInflater.from(context).inflate(R.layout.layout_item_0, this);
		imageView = (ImageView) findViewById(R.id.item_0_iv);
		arrawView = (ImageView) findViewById(R.id.item_0_arraw);
		textView = (TextView) findViewById(R.id.item_0_text);
		tipView = (TextView) findViewById(R.id.item_0_tip);
	}

	public Layout_Item_1x1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}

}
