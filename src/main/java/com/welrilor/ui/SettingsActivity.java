/*
 * Shows the appset settings layout and leaves all other screen setup to BaseActivity's onCreate.
 */
package com.welrilor.ui;

import android.os.Bundle;

import cn.com.JalleRio.R;

public class SettingsActivity extends BaseActivity{
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appset);
		init();
	}
	private void init(){
	
	}
	
}
