/*
 * Shows a splash screen whose image fades in. Three seconds after creation it opens either the
 * main user screen or the login screen and closes itself. onCreate starts the fade through
 * initView, queues the delayed message for the handler, and sets two MobclickAgent analytics
 * options.
 */
package com.welrilor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {

	private ImageView imageView;

	/**
	 * Message 100 is posted once from onCreate (and dropped in onDestroy) and picks the next screen
	 * from the stored cookie.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// A cookie that is null or only whitespace counts as no session. For example, "  "
				// trims to "" and leads to LoginActivity.
				if (MainApplication.cookie_forString != null
						&& !MainApplication.cookie_forString.trim().equals("")) {
					Intent intent = new Intent(WelcomeActivity.this,
							ServerUserMainActivity.class);
					WelcomeActivity.this.startActivity(intent);

				} else {
					startActivity(new Intent(WelcomeActivity.this,
							LoginActivity.class));

				}
				// Finishing takes the splash off the back stack, so pressing Back on the next
				// screen does not return here.
				WelcomeActivity.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		initView();
		// The 3000 ms delay outlasts the 2000 ms fade by one second, so the image sits fully
		// visible before the switch.
		handler.sendEmptyMessageDelayed(100, 3000);
		MobclickAgent.updateOnlineConfig(this);//在线参数配置
		MobclickAgent.openActivityDurationTrack(false)  ;//禁止默认的页面统计方式，

		
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.welcome_imgv);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2000);
		// With fill enabled and fill-after set, the view stays at alpha 1 once the animation ends
		// instead of snapping back.
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillAfter(true);

		imageView.startAnimation(alphaAnimation);
	}

	@Override
	protected void onDestroy() {
		// Leaving during the splash drops the pending message, so no next screen opens.
		handler.removeMessages(100);
		super.onDestroy();
	}

}
