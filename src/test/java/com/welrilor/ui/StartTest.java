/*
 * Checks under Robolectric that the launcher entry opens the splash screen, that the splash later
 * starts login and finishes, and that the settings and demo screens show their own titles.
 */
package com.welrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.JalleRio.R;

/** App start and the screens nothing opens (SettingsActivity, DemoActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenLogin() {
		// The package name must match the app's manifest, because a null launch intent would fail
		// the next line with a NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.com.JalleRio");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertNotNull(welcome.findViewById(R.id.welcome_imgv));
		// No activity has been started yet, because the hand-off to login only appears once the
		// main looper's clock is advanced below.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());

		// Runs every main-looper task due within the next three seconds, and the test expects the
		// splash's start of login to be among them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// Login is built from the intent the splash sent, so it receives whatever extras the
		// splash put there.
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.loginActivity_username));
		// The licence check answers (it always refuses) before the test ends.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.authorization_code) != null);
	}

	@Test
	public void settingsAndDemoOpenWithTheirLayouts() {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("设置", label(settings));
		Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		assertEquals("认领桌台", label(demo));
	}

	/**
	 * Both screens are expected to have a TextView title as the first child of the content view;
	 * any other first child fails here with a ClassCastException.
	 */
	private static String label(Activity a) {
		ViewGroup root = (ViewGroup) shadowOf(a).getContentView();
		return ((TextView) root.getChildAt(0)).getText().toString();
	}
}
