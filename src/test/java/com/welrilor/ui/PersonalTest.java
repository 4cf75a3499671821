/*
 * Tests for the personal settings screen and the RequestServer polling service. Their effects are
 * checked in Store, over raw HTTP with the session cookie, and through Robolectric shadows. setUp
 * signs in, keeps the intent the sign-in returns for building ServerUserMainActivity later, and
 * builds PersonallyActivity. Several checks read private fields through ReflectionHelpers (the
 * service's mHandler and run, the shell's msgNew, the login's isyanzheng), so renaming those
 * fields breaks these tests.
 */
package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.Constants;
import com.MSDApplication;
import com.MainApplication;
import com.PreferencesManager;
import com.RequestServer;
import com.TestSupport;
import com.dalravik.AudioRecordButton;
import com.iflytek.cloud.SpeechSynthesizer;
import com.welrilor.widget.SwitchButton;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.Store;
import stub.server.StubServer;

/** The personal tab and the polling service. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/** The table home's data, which needs a session. */
	private static final String HOME = "http://app.prod-host.example/?m=floorroomtypedinnertable&c=index&a=indexd";
	/**
	 * The intent the sign-in hands back, reused to start the main shell.
	 */
	private Intent main;
	private PersonallyActivity pa;

	@Before
	public void setUp() throws Exception {
		// Signed in without "remember password".
		main = TestSupport.login("waiter1", "123456");
		pa = Robolectric.buildActivity(PersonallyActivity.class).setup().get();
	}

	@Test
	public void changePasswordThenOnlyTheNewOneSignsIn() throws Exception {
		pa.findViewById(R.id.server_editpassword).performClick();
		// A repeat that differs in case fails with a toast, and the password is not changed.
		changePassword(ShadowDialog.getLatestDialog(), "123456", "Abc999", "abc999");
		assertEquals("修改失败，两次密码不同", ShadowToast.getTextOfLatestToast());
		// The stand-in reads the passwords only from the POST body (they went in the URL).
		pa.findViewById(R.id.server_editpassword).performClick();
		changePassword(ShadowDialog.getLatestDialog(), "123456", "Abc999", "Abc999");
		// A successful change starts the login screen, whose intent is used for both sign-in
		// attempts.
		waitUntil(() -> shadowOf(pa).peekNextStartedActivity() != null);
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(pa).getNextStartedActivity();
		// Afterwards the old password is rejected and only the new one signs in.
		assertEquals("用户名或密码错误", signIn(next, "123456"));
		assertEquals("登录成功", signIn(next, "Abc999"));
	}

	@Test
	public void logoutEndsTheSessionAndTheNextSignInPollsAgain() throws Exception {
		// The cookie is kept so the same session can be tried after logout.
		String cookie = MainApplication.cookie_forString;
		assertEquals("1", new JSONObject(get(HOME, cookie)).getString("state"));
		pa.findViewById(R.id.tv_personally_exsit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_dialog_btn_positive).performClick();
		Intent next = shadowOf(pa).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(pa.isFinishing());
		// Logout ends the session asynchronously, so the test waits until the old cookie gets
		// NOT_LOGGED_IN.
		waitUntil(() -> StubServer.NOT_LOGGED_IN.equals(get(HOME, cookie)));
		// Logout clears serverIsNeed, and a new sign-in sets it again.
		assertFalse(MSDApplication.getApp().serverIsNeed);
		assertEquals("登录成功", signIn(next, "123456"));
		assertTrue(MSDApplication.getApp().serverIsNeed);
	}

	@Test
	public void helpOpensTheHelpPage() {
		pa.findViewById(R.id.personal_rl_help).performClick();
		BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class,
				shadowOf(pa).getNextStartedActivity()).setup().get();
		assertEquals("帮助", b.getTitle());
		assertEquals("http://www.ordering.example/help/wenti.php",
				shadowOf((WebView) b.findViewById(R.id.browser_webview)).getLastLoadedUrl());
		// The page itself is fetched to check that it holds the help text.
		assertTrue(get("http://www.ordering.example/help/wenti.php", "").contains("常见问题"));
	}

	@Test
	public void printerWidthAndTypeAreStored() {
		// The second choice of each dialog: 80 mm paper, the network printer.
		pa.findViewById(R.id.bluetooth_width).performClick();
		radio(ShadowDialog.getLatestDialog(), 1).performClick();
		pa.findViewById(R.id.printer_width).performClick();
		radio(ShadowDialog.getLatestDialog(), 1).performClick();
		PreferencesManager prefs = new PreferencesManager(pa);
		// The second Bluetooth choice stores the width 80, and the second printer choice stores 1.
		assertEquals(80, prefs.getBluetoothWidth());
		assertEquals(1, prefs.getPrinterWidth());
	}

	@Test
	public void notificationSwitchStopsAndStartsThePollingService() {
		SwitchButton sw = pa.findViewById(R.id.personal_swibtn_umeng_No_Off);
		// The switch starts on; the first tap stops RequestServer and clears serverIsNeed.
		assertTrue(sw.isSwitchOn());
		sw.performClick();
		assertFalse(MSDApplication.getApp().serverIsNeed);
		assertEquals(RequestServer.class.getName(), service(shadowOf(pa).getNextStoppedService()));
		// Earlier starts are cleared, so the next started service checked comes from the second
		// tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		sw.performClick();
		assertTrue(MSDApplication.getApp().serverIsNeed);
		assertEquals(RequestServer.class.getName(), service(shadowOf(pa).getNextStartedService()));
	}

	@Test
	public void voiceMessagePlaysAfterTheChimeAndTypedTextIsSpoken() throws Exception {
		List<DataSource> played = new ArrayList<DataSource>();
		// Each played source is recorded and given 500 ms length with no preparation delay, so
		// playback completes within the idled time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		// This button opens a dialog with a record button and a text field.
		pa.findViewById(R.id.orderoneinfo_cancelorder).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		AudioRecordButton rec = d.findViewById(R.id.recordButton);
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		String file = ReflectionHelpers.getField(rec, "filePath");
		// The recording path is read from a private field, and one byte is written so the file
		// exists with content.
		Files.write(new File(file).toPath(), new byte[] { 1 }); // what the microphone recorded
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 5, 5, 0));
		// Idling 2 s lets the chime and then the recording play. The recording file is deleted
		// afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList(DataSource.toDataSource(Constants.getDingDongPath()),
				DataSource.toDataSource(file)), played);
		assertFalse(new File(file).exists());

		((EditText) d.findViewById(R.id.dialog_edittext)).setText("请到前台取餐");
		// Typed text sent with the positive button is spoken; SpeechSynthesizer.spoken records it.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(SpeechSynthesizer.spoken.contains("请到前台取餐"));
	}

	@Test
	public void sixTapsOnTheNameSwitchToTheTestHosts() {
		TextView name = pa.findViewById(R.id.server_myname);
		assertEquals("服务员：waiter1", name.getText().toString());
		for (int i = 0; i < 6; i++) {
			name.performClick();
		}
		// Six taps turn debug mode on and show a dialog. Confirming it starts the login screen,
		// whose setup switches both base URLs to the test hosts.
		assertTrue(new PreferencesManager(pa).getDebugMode());
		ShadowDialog.getLatestDialog().findViewById(R.id.customer_dialog_btn_positive).performClick();
		Robolectric.buildActivity(LoginActivity.class, shadowOf(pa).getNextStartedActivity()).setup();
		assertEquals("http://app.test-host.example/", Constants.newBaseUrl);
		assertEquals("http://member.test-host.example/", Constants.REQUESTSERVER_URL);
	}

	@Test
	public void pollsGiveNotificationsSpeechAndBadges() throws Exception {
		// The shell is built to read its tab badges.
		ServerUserMainActivity shell = Robolectric.buildActivity(ServerUserMainActivity.class, main).setup().get();
		NotificationManager nm = (NotificationManager) pa.getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier speech is cleared so only this test's announcements count.
		SpeechSynthesizer.spoken.clear();
		// Creating the service starts its polling.
		ServiceController<RequestServer> first = Robolectric.buildService(RequestServer.class).create();
		// The seeded customer calls are reported once, each with its own notification.
		waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 4);
		waitUntil(() -> SpeechSynthesizer.spoken.contains("【A03】桌叫加水服务"));
		// Badge 2 is shown for the customer calls; badge 3 stays hidden until the new order.
		assertEquals(View.VISIBLE, badge(shell, 2));
		assertEquals(View.GONE, badge(shell, 3));

		// The system stops the service while polling is wanted: it restarts without its old loop.
		waitUntil(() -> pollWaiting(first.get()));
		first.destroy();
		assertFalse(pollWaiting(first.get()));
		RequestServer second = Robolectric.buildService(RequestServer.class).create().get();

		// An order submitted on table A01, then a bill request and a call for water in one reply.
		submitOrder();
		synchronized (Store.class) {
			Store.list("customercalls").put(new JSONObject().put("id", "89").put("tablename", "B01")
					.put("type1", 0).put("type2", 4));
			Store.list("customercalls").put(new JSONObject().put("id", "90").put("tablename", "B01")
					.put("type1", 0).put("type2", 1));
		}
		// The test waits until the next poll is queued, then advances the clock 15 s so the
		// delayed poll runs.
		waitUntil(() -> pollWaiting(second));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitUntil(() -> SpeechSynthesizer.spoken.contains("【B01】桌叫加水服务"));
		waitUntil(() -> shadowOf(nm).getNotification(1) != null);
		assertEquals(View.VISIBLE, badge(shell, 3));
		// The new-order announcement is spoken exactly once, so only one loop reports the order.
		assertEquals(1, Collections.frequency(SpeechSynthesizer.spoken, "有人下单了，请打开马上点查看 "));
		// Tapping the water call's notification opens the waiter-service list.
		assertEquals(WaiterServiceListActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(3).contentIntent)
				.getSavedIntent().getComponent().getClassName());

		// Stopped with its poll on the way, the service drops that poll too (the reply kept the
		// old loop going beside the restarted one).
		waitUntil(() -> pollWaiting(second));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// onDestroy is called directly while a poll may be in flight. Twenty 50 ms rounds of
		// idling (about 1 s) let that reply be handled before checking that nothing was queued
		// again.
		second.onDestroy();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertFalse(pollWaiting(second));
	}

	/** True while the service has its next poll waiting on its handler. */
	private static boolean pollWaiting(RequestServer s) {
		// hasCallbacks is true while the run runnable is queued on the handler.
		Handler h = ReflectionHelpers.getField(s, "mHandler");
		return h.hasCallbacks(ReflectionHelpers.getField(s, "run"));
	}

	/** Fills the three password fields of the change-password dialog and confirms. */
	private static void changePassword(Dialog d, String oldPassword, String newPassword, String repeat) {
		// The dialog's view holds the old, new and repeated passwords as children 0 to 2.
		ViewGroup box = (ViewGroup) shadowOf((AlertDialog) d).getView();
		((EditText) box.getChildAt(0)).setText(oldPassword);
		((EditText) box.getChildAt(1)).setText(newPassword);
		((EditText) box.getChildAt(2)).setText(repeat);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted toast or request before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs waiter1 in on the login screen of the intent; returns the toast it ends with. */
	private static String signIn(Intent intent, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The login screen first shows an authorization-code dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.authorization_code) != null);
		// Setting isyanzheng skips that verification step.
		ReflectionHelpers.setField(login, "isyanzheng", true);
		((EditText) login.findViewById(R.id.loginActivity_username)).setText("waiter1");
		((EditText) login.findViewById(R.id.loginActivity_password)).setText(password);
		// The toast is reset so the wait sees only this attempt's toast.
		ShadowToast.reset();
		login.onClick_sign(null);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Child i of the printer dialog's list of choices. */
	private static View radio(Dialog d, int i) {
		// The content frame's first child holds the choices.
		return ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	private static String service(Intent intent) {
		// Resolves the intent to the class name of the service it targets.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	private static int badge(ServerUserMainActivity shell, int tab) {
		// msgNew holds one badge view per tab.
		View[] dots = ReflectionHelpers.getField(shell, "msgNew");
		return dots[tab].getVisibility();
	}

	private static String get(String url, String cookie) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestProperty("Cookie", cookie);
			// The \A delimiter makes next() return the whole body. Any failure is rethrown
			// unchecked, so lambdas can call this.
			try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
				return s.useDelimiter("\\A").next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A new order on table A01 with one dish, sent as the order screen sends it. */
	private static void submitOrder() throws Exception {
		String app = "http://app.prod-host.example/index.php?m=projectwrite&c=";
		// A fresh order code is fetched first, then the order is added with table 1, 2 people and
		// a total of 20.
		String code = new JSONObject(get(app + "ordercode&a=newordercode", MainApplication.cookie_forString))
				.getString("ordecode");
		get(app + "orders&a=addorderone&dinnertableid=1&peoplenumber=2&total=20&actualtotal=20&ordercode=" + code
				+ "&foodparas=1-20-%E4%BB%BD-1-1-1-%E6%97%A0-%E6%97%A0", MainApplication.cookie_forString);
	}
}
