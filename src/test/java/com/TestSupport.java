/*
 * Helpers the Robolectric tests share: a poll that drives the paused main looper, readers for a
 * TextView's text, and a sign-in that starts from freshly reset server data and goes through the
 * login screen to the intent it starts.
 */
package com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrilor.ui.LoginActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.StubServer;

/** Shared helpers for the Robolectric tests. */
public class TestSupport {

	/** Runs the paused main looper until cond holds; fails after about 15 s. */
	public static void waitUntil(BooleanSupplier cond) {
		waitUntil(15, cond);
	}

	/** Runs the paused main looper until cond holds; fails after about the given seconds. */
	public static void waitUntil(int seconds, BooleanSupplier cond) {
		// Each round sleeps 50 ms, so there are 20 rounds per second and 15 seconds gives 300
		// rounds.
		for (int i = 0; i < seconds * 20; i++) {
			// Runs pending main-thread work first, so results that worker threads handed to
			// handlers are applied before cond is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				// The pause lets background threads, such as network calls, make progress between
				// checks.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met within " + seconds + " s");
	}

	/** The text of the TextView with this id in the screen, dialog or view. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Starts the back-end stand-in (once) and reloads its seed data. */
	public static void startStandIn() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Signs a seeded waiter in through the login screen, behind the licence check (which refuses:
	 * the test then marks the screen as checked), and returns the intent it starts
	 * (ServerUserMainActivity). The stand-in is started and reset first.
	 */
	public static Intent login(String user, String password) throws Exception {
		startStandIn();
		// Clears any cookie left by an earlier test, so each login starts without a session.
		MainApplication.cookie_forString = "";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.authorization_code) != null);
		// Once the dialog has appeared, sets the screen's isyanzheng field so that the sign-in
		// goes ahead.
		ReflectionHelpers.setField(login, "isyanzheng", true);
		((EditText) login.findViewById(R.id.loginActivity_username)).setText(user);
		((EditText) login.findViewById(R.id.loginActivity_password)).setText(password);
		login.onClick_sign(null);
		// peek leaves the intent in place, so the next line can take it with
		// getNextStartedActivity.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}
}
