/*
 * Vertical-style list view built from text: the held StringBuilder is split on newlines, and each
 * line becomes an 18sp grey TextView followed by a 5-pixel divider. setData swaps in a new builder
 * and rebuilds all children, so later edits to that builder show only after setData is called
 * again.
 */
package com.welrilor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

public class StringBuilderTextView extends LinearLayout {

	public StringBuilderTextView(Context context) {
		super(context);
		init();
	}

	public StringBuilderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StringBuilderTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	StringBuilder builder;

	/**
	 * Runs from every constructor, so the layout params and context exist before setData can draw.
	 */
	private void init() {
		builder = new StringBuilder();
		paramTv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramTv.setMargins(0, 20, 0, 5);
		paramView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 5);
		mContext = getContext();
	}

	Context mContext;
	LinearLayout.LayoutParams paramTv, paramView;

	public void setData(StringBuilder sb) {
		builder = sb;
		drawView();
		invalidate();
	}

	private void drawView() {
		removeAllViews();
		// "a\nb" gives two text rows and two dividers; an empty builder still yields one empty row
		// and one divider, and trailing newlines add nothing.
		String[] arr = builder.toString().split("\n");
		if (arr != null) {
			for (int i = 0, len = arr.length; i < len; i++) {
				TextView tv = new TextView(mContext);
				tv.setTextColor(getResources().getColor(
						R.color.maintop_textcolorhui));
				tv.setTextSize(18f);
				tv.setText(arr[i]);
				addView(tv, paramTv);
				View view = new View(mContext);
				view.setBackgroundResource(R.drawable.ordermanager_adaper_xixian);
				addView(view, paramView);
			}
		}
	}

}
