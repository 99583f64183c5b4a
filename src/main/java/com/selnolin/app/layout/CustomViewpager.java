/*
 * Adds no behavior to ViewPager; its two constructors pass straight to the parent's, for code and
 * for XML inflation.
 */
package com.selnolin.app.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告栏的 ViewPager
 */
public class CustomViewpager extends ViewPager {

	public CustomViewpager(Context context) {
		super(context);
	}

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
