/*
 * Checks ServerUserMainActivity after TestSupport.login. It covers the intents behind its five
 * tabs, the badges that follow MSDApplication's new-flags, the tab that a push intent selects, and
 * both answers of the back-key exit dialog. The 确定 answer ends the process through System.exit, so
 * the test installs a SecurityManager that turns the exit into an exception. The previous manager
 * is always put back in the finally block.
 */
package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.Constants;
import com.MSDApplication;
import com.TestSupport;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.JalleRio.R;
import de.greenrobot.event.EventBus;
import stub.server.StubServer;

/** The main shell: five tabs, new-message badges, a push that switches tabs, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	@Test
	public void tabsBadgesPushAndExit() throws Exception {
		Intent main = TestSupport.login("waiter1", "123456");
		ActivityController<ServerUserMainActivity> c = Robolectric.buildActivity(
				ServerUserMainActivity.class, main).setup();
		ServerUserMainActivity a = c.get();
		// Robolectric's TabHost keeps the tabs as specs: each one's screen is opened from its intent.
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		List<Class<? extends Activity>> tabs = Arrays.asList(NewHomePageTabActivity.class,
				YudingOrderTabActivity.class, FunctionTabActivity.class, SearchTabActivity.class,
				PersonallyActivity.class);
		for (int i = 0; i < tabs.size(); i++) {
			// The tabs are tagged "0" to "4". Each spec's intent is checked and then built into
			// its activity, so every tab screen has gone through setup.
			Intent tab = shadowOf(shadowOf(host).getSpecByTag("" + i)).getContentAsIntent();
			assertEquals(tabs.get(i).getName(), tab.getComponent().getClassName());
			Robolectric.buildActivity(tabs.get(i), tab).setup();
		}

		// A new order (bit 3) shows the badge of tab 3 only, until that tab is opened.
		ViewGroup root = (ViewGroup) a.findViewById(R.id.root_layout);
		// Waits for root_layout's six children. The asserts below expect the badge for a bit one
		// index after it: bit 3 at child 4, bit 2 at child 3.
		waitUntil(() -> root.getChildCount() == 6);
		MSDApplication.getApp().setNew(3, true);
		Message news = new Message();
		news.what = Constants.MSG_NEW;
		// The shell reacts to a Message whose what is MSG_NEW on the default EventBus, and reads
		// the bits set just before.
		EventBus.getDefault().post(news);
		assertEquals(View.VISIBLE, root.getChildAt(4).getVisibility());
		assertEquals(View.GONE, root.getChildAt(3).getVisibility());

		// The polling service's notification brings the shell back on the order tab; an unseen call
		// (bit 2) keeps its badge.
		MSDApplication.getApp().setNew(2, true);
		EventBus.getDefault().post(news);
		// The pause, newIntent, resume sequence hands the running screen a new intent. A pushType
		// of "1" selects tab 3, which clears that tab's badge while bit 2's badge stays.
		c.pause().newIntent(new Intent(a, ServerUserMainActivity.class).putExtra("pushType", "1")).resume();
		assertEquals(3, host.getCurrentTab());
		assertEquals(View.GONE, root.getChildAt(4).getVisibility());
		assertEquals(View.VISIBLE, root.getChildAt(3).getVisibility());

		// Back: 后台运行 only closes the screen.
		Dialog exit = back(a);
		assertEquals("亲，您确定要退出马上点吗？",
				((TextView) exit.findViewById(R.id.customer_dialog_tv_content)).getText().toString());
		exit.findViewById(R.id.customer_dialog_btn_center).performClick();
		assertTrue(a.isFinishing());
		// 后台运行 only finishes the activity, so StubServer must still hold the session.
		assertTrue(StubServer.hasSession("waiter1"));

		// Back: 确定 logs out on the back end and ends the process.
		ServerUserMainActivity b = Robolectric.buildActivity(ServerUserMainActivity.class, main).setup().get();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check passes, so only the exit is blocked.
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message, so the catch can confirm the exit code was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(b).findViewById(R.id.customer_dialog_btn_positive).performClick();
			assertTrue(b.isFinishing());
			// This condition never holds. The block ends either through the SecurityException
			// raised by the app's exit, or however waitUntil stops when it gives up.
			waitUntil(() -> false);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Checked after the finally block, so the earlier security manager is already back in
		// place.
		assertFalse(StubServer.hasSession("waiter1"));
	}

	/**
	 * Sends a back key-down and returns the newest dialog, which is the exit confirmation.
	 */
	private static Dialog back(ServerUserMainActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}
}
