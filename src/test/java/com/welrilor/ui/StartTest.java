package com.welrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.JalleRio.R;

/** App start (J1) and the screens nothing opens (J30: SettingsActivity, DemoActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenLogin() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.com.JalleRio");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertNotNull(welcome.findViewById(R.id.welcome_imgv));
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.loginActivity_username));
	}

	@Test
	public void settingsAndDemoOpenWithTheirLayouts() {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(R.layout.appset, shadowOf(settings).getContentViewResourceId());
		Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		assertEquals(R.layout.dialog_orderoneinfo_tabclaim, shadowOf(demo).getContentViewResourceId());
	}
}
