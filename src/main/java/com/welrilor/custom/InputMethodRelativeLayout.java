/*
 * Reports every height change after the first layout to its listener, taking a shrink as the
 * keyboard appearing and a growth as it going away.
 */
package com.welrilor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard shows or hides, seen as a change
 * of its height (the window resizes for the keyboard).
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	public interface OnSizeChangedListenner {
		void onSizeChange(boolean isShown, int w, int h);
	}

	private OnSizeChangedListenner listener;

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is skipped. For example, a change from 1800 to 1100
		// reports shown, and from 1100 to 1800 reports hidden.
		if (listener != null && oldh != 0 && h != oldh) {
			listener.onSizeChange(h < oldh, w, h);
		}
	}
}
