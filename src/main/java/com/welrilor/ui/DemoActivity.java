/*
 * Plain activity that only shows the claim order info dialog layout as its content.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.JalleRio.R;

public class DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dialog_orderoneinfo_tabclaim);
	}

}
