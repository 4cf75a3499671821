/*
 * Base Activity whose resume and pause first notify MobclickAgent and then run the framework's own
 * steps. Subclasses that override these methods must call super to keep the reports going.
 */
package com.welrilor.ui;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's Activity base: it reports each resume and pause to analytics, like its twin
 * BaseAutoLayoutActivity.
 */
public class MSDActivity extends Activity {

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
