/*
 * Same base behaviour as BaseActivity built on AutoLayoutActivity: in onCreate it reads the
 * display size and creates ViewTool, and a flag can make the back key do nothing. It also reports
 * each resume and pause to the Umeng MobclickAgent for session statistics. screenWidth and
 * screenHeight read 0 until onCreate has run.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.jack.autolayout.AutoLayoutActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.ViewTool;

public class BaseAutoLayoutActivity extends AutoLayoutActivity {
	public ViewTool viewTool;
	public int screenHeight, screenWidth;

	private boolean isback = false;

	public BaseAutoLayoutActivity() {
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

	public void ONCLICK_QUIT(View view) {
		backMyActivity();
	}

	public Activity addActivity() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the activity stays open while the flag is
		// set.
		if (keyCode == KeyEvent.KEYCODE_BACK && isback) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Each resume is paired with the pause report below so MobclickAgent can measure time spent on
	 * this screen.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
