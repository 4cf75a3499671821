/*
 * Base activity that measures the display in onCreate, creates the shared ViewTool, and can make
 * the back key do nothing. screenWidth and screenHeight stay 0 until onCreate runs.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.util.ViewTool;

public abstract class BaseActivity extends MSDActivity {
	public ViewTool viewTool;
	public int screenHeight, screenWidth;

	private boolean isback = false;

	public BaseActivity() {
		activitytoolinit();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Point p = new Point();
		wm.getDefaultDisplay().getSize(p);
		screenHeight = p.y;
		screenWidth = p.x;
		viewTool = new ViewTool(this);
	}

	/**
	 * 返回上个界面
	 */
	public void backMyActivity() {
		finish();
	}

	private void activitytoolinit() {
	}

	private WindowManager wm;

	/**
	 * 控制是否屏蔽返回键
	 * 
	 * @param isback
	 * 
	 */
	public void SetBackMaShangChiActivity(Boolean isback) {
		this.isback = isback;
	}

	/**
	 * The View parameter lets layouts bind this as an onClick handler.
	 */
	public void ONCLICK_QUIT(View view) {
		backMyActivity();
	}

	public Activity addActivity() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key by returning true keeps the activity open while the flag is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && isback) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
