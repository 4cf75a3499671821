/*
 * A text view that shows on or off through its text and background colour. Its own click handler
 * flips the state and then reports the change.
 */
package com.welrilor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** An on/off switch: a tap flips it and tells the listener; setSwitch only shows a state. */
public class SwitchButton extends TextView implements View.OnClickListener {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private boolean on;
	private OnChangeListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setOnClickListener(this);
		// Paints the off state at start, since on begins as false.
		show();
	}

	public void setSwitch(boolean on) {
		this.on = on;
		show();
	}

	public boolean isSwitchOn() {
		return on;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state changes before the listener runs, so the listener receives the new value.
		setSwitch(!on);
		if (listener != null) {
			listener.onChange(this, on);
		}
	}

	private void show() {
		setText(on ? "开" : "关");
		setBackgroundColor(on ? Color.rgb(0x2e, 0x9e, 0x4f) : Color.GRAY);
	}
}
