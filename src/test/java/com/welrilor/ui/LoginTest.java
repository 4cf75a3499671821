/*
 * Drives LoginActivity under Robolectric, first through the licence dialog and then through
 * signing in once that check is passed. The sign-in test uses one activity for an empty, a wrong
 * and a right password in turn. After the success it checks what the sign-in left behind: the
 * started screen and service, the cookie, the stored mid and the saved link. It then checks that a
 * fetch made after StubServer drops the session still hands on data, and that a fresh
 * LoginActivity fills its fields again.
 */
package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Switch;

import com.MainApplication;
import com.PreferencesManager;
import com.RequestServer;
import com.TestSupport;
import com.http.OpenUrlGetJson;
import com.util.io.Savedata;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.Store;
import stub.server.StubServer;

/** The licence check and signing in behind it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void licenceCheckRefusesAndSoDoesARegistrationCode() throws Exception {
		TestSupport.startStandIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The dialog can exist before its code field does, so the wait requires both before typing
		// into it.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.authorization_code) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.authorization_code)).setText("ABCD-1234");
		dialog.findViewById(R.id.authorization_in).performClick();
		// The refusal comes back as a toast, so the test polls for that text before checking the
		// state.
		waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		// A refused code must leave the dialog open and the isyanzheng flag false.
		assertFalse((Boolean) ReflectionHelpers.getField(login, "isyanzheng"));
	}

	@Test
	public void signInRemembersThePasswordAndStartsTheMainScreen() throws Exception {
		TestSupport.startStandIn();
		// Cleared first, so the PHPSESSID check below can only pass because of this sign-in.
		MainApplication.cookie_forString = "";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The flag is set by reflection, so onClick_sign goes ahead without any licence code being
		// entered.
		ReflectionHelpers.setField(login, "isyanzheng", true);
		login.onClick_sign(null);
		assertEquals("用户名或密码未输入！", ShadowToast.getTextOfLatestToast());

		EditText user = (EditText) login.findViewById(R.id.loginActivity_username);
		EditText password = (EditText) login.findViewById(R.id.loginActivity_password);
		user.setText("waiter1");
		password.setText("wrong");
		((Switch) login.findViewById(R.id.loginActivity_checkBox_password)).setChecked(true);
		login.onClick_sign(null);
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password must start no screen at all.
		assertNull(shadowOf(login).peekNextStartedActivity());

		password.setText("123456");
		login.onClick_sign(null);
		// Success is detected through the started activity, so the toast is read only after that.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ServerUserMainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		Intent service = shadowOf(login).getNextStartedService();
		assertEquals(RequestServer.class.getName(), service.getComponent().getClassName());
		assertTrue(MainApplication.cookie_forString.contains("PHPSESSID="));
		// The member id that StubServer gives waiter1 must end up in the preferences.
		assertEquals("1001", new PreferencesManager(RuntimeEnvironment.getApplication()).getMid(""));
		// saved() turns a RuntimeException into "", so this keeps polling until the app has
		// written its saveurl row.
		waitUntil(() -> saved("saveurl").contains("username=waiter1"));

		// A fetch that finds the session ended signs in again with the saved link and hands on
		// the data fetched again (it handed on an empty reply).
		synchronized (Store.class) {
			StubServer.logout("waiter1");
		}
		JSONObject[] got = new JSONObject[1];
		// run() is called on the test thread itself. Only the reply goes through the main-looper
		// handler, which stores it in got[0] for the wait below.
		new OpenUrlGetJson("?m=floorroomtypedinnertable&c=index&a=indexd", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (JSONObject) msg.obj;
			}
		}, 1).run();
		waitUntil(() -> got[0] != null);
		// A state of "1" shows that the reply handed on is the data fetched after the automatic
		// sign-in, not an empty one.
		assertEquals("1", got[0].optString("state"));

		// Next time (once the check has passed) the fields come back filled.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// init is private, so it is called by reflection. The fields fill asynchronously, hence
		// the wait on the password text.
		ReflectionHelpers.callInstanceMethod(again, "init");
		waitUntil(() -> "123456".equals(((EditText) again.findViewById(R.id.loginActivity_password))
				.getText().toString()));
		assertEquals("waiter1", ((EditText) again.findViewById(R.id.loginActivity_username)).getText()
				.toString());
	}

	/** server.db's row, or "" while the app is still writing it. */
	private static String saved(String key) {
		try {
			// Any RuntimeException from the read, such as one while the row is still being
			// written, is treated as an empty value.
			return new Savedata().read(key);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
