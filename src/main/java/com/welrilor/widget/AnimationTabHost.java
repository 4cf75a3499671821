/*
 * Switches tabs as usual and, when enabled, starts the platform fade-in on the newly shown
 * content; the animation is off by default.
 */
package com.welrilor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

/** A TabHost that, with its open animation on, fades in each tab it switches to. */
public class AnimationTabHost extends TabHost {
	private boolean openAnimation;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		// The current tab is read before the switch, so re-selecting the tab already shown gives
		// no animation.
		int previous = getCurrentTab();
		super.setCurrentTab(index);
		// This can be null when the tab has no content view yet.
		View view = getCurrentView();
		if (openAnimation && previous != index && view != null) {
			view.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		}
	}
}
