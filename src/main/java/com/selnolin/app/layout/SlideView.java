/*
 * Page indicator strip: a row of small images where one shows the selected drawable and the rest
 * show the normal one. setImage must be called first, because it creates the row that setTagImage
 * fills and that updateIndex works on.
 */
package com.selnolin.app.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnolin.app.utils.CommUtils;

public class SlideView extends RelativeLayout {

	private Context context;
	private LinearLayout tagImageLayout;
	private ImageView[] imageView;

	private int margin = 8;
	private int tagImageId_seleced, tagImageId_nomorl;

	public SlideView(Context context) {
		super(context);
		this.context = context;
	}

	public SlideView(Context context, AttributeSet as) {
		super(context, as);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public void setImage(int selectedId,int normalId) {
		tagImageId_seleced = selectedId;
		tagImageId_nomorl = normalId;
		tagImageLayout = new LinearLayout(context);
		// Sizes are multiples of off, the value CommUtils.dip2px gives for 1, and the strip gets 7
		// off of padding on each side.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tagImageLayout.setLayoutParams(params);
		this.addView(tagImageLayout);
		tagImageLayout.setGravity(Gravity.CENTER_VERTICAL);
		int off = CommUtils.dip2px(getContext(), 1f);
		tagImageLayout.setPadding(off * 7, 0, off * 7, 0);
	}

	// 创建指定数量的指示图片
	public void setTagImage(int count) {
		// Throws NullPointerException if setImage has not run. All indicators share one params
		// object of 10 by 6 off.
		tagImageLayout.removeAllViews();
		int off = CommUtils.dip2px(getContext(), 1f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(off * 10, off * 6);
		imageView = new ImageView[count];

		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(context);
			imageView[i] = image;
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			tagImageLayout.addView(image);
			image.setPadding(off * 2, 0, off * 2, 0);
		}
		// Raises the strip above the other children of this view so it is drawn on top of them.
		tagImageLayout.bringToFront();
		updateIndex(0);
	}

	// 设置指示图片的选中状态
	public void updateIndex(int index) {
		if (imageView != null) {

			int length = imageView.length;
			for (int i = 0; i < imageView.length; i++) {
				if (i == index) {
					imageView[i].setImageResource(tagImageId_seleced);
				} else {
					imageView[i].setImageResource(tagImageId_nomorl);
				}
			}
		}
	}
}
