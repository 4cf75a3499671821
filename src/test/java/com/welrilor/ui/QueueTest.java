/*
 * Tests of the queue screen, its search, the push and seat actions, and the queue on/off switch,
 * with their effects checked in Store. row idles the main looper 50 ms so the list lays out before
 * a child is read. The stored helpers read Store under its class lock.
 */
package com.welrilor.ui;

import static com.TestSupport.text;
import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Constants;
import com.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.login("waiter1", "123456");
	}

	@Test
	public void queueCallSeatAndSearch() throws Exception {
		FunctionTabActivity tab = Robolectric.buildActivity(FunctionTabActivity.class).setup().get();
		// The sound row of the function tab starts QueueActivity.
		tab.findViewById(R.id.function_sound_rl).performClick();
		ActivityController<QueueActivity> screen = Robolectric.buildActivity(QueueActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup();
		QueueActivity q = screen.get();
		ListView rules = q.findViewById(R.id.list_table);
		ListView people = q.findViewById(R.id.list_people);
		TextView head = q.findViewById(R.id.tv_display_people_num);
		// Three people wait, and the heading shows that count.
		waitUntil(() -> people.getAdapter().getCount() == 3);
		assertEquals("小桌 (排队桌数 3)", head.getText().toString());
		assertEquals("(5-10人)", text(row(rules, 1), R.id.tv_people_num));
		assertEquals("A001", text(row(people, 0), R.id.tv_queue_num));

		// Calling A001 pushes to her phone, and the reply poll shows her answer.
		row(people, 0).findViewById(R.id.tv_btn_call_num).performClick();
		// The reply column changes only after the reply poll runs, so the test waits for it.
		waitUntil(() -> "应答".equals(text(row(people, 0), R.id.tv_queue_replay)));
		waitUntil(() -> "叫号成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("queue_call:1001:11", stored("pushes", 0, "action"));
		// Two pushes in a row, to an Android and an iPhone customer, each reach their own relay.
		List<Runnable> held = new ArrayList<>();
		// The AsyncTask executor holds both tip tasks so both are queued before either runs. The
		// executor is then restored and the tasks run in order, so pushes 1 and 2 land in that
		// order.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		row(people, 0).findViewById(R.id.tv_btn_tip).performClick();
		row(people, 1).findViewById(R.id.tv_btn_tip).performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		assertEquals("mscand.php", stored("pushes", 1, "relay"));
		assertEquals("mscios.php", stored("pushes", 2, "relay"));

		// Seating A002 takes him out of the stand-in's queue and the list reloads.
		row(people, 1).findViewById(R.id.tv_btn_has_sit).performClick();
		// Seating reloads the list, and the heading count drops from 3 to 2.
		waitUntil(() -> head.getText().toString().equals("小桌 (排队桌数 2)"));
		assertEquals("13", stored("queue", 1, "id"));
		// A refresh for a rule that is not shown leaves the screen as it is (it crashed).
		q.sendBroadcast(new Intent(QueueActivity.QUEUE_REFRESH).putExtra("gzbh", "9"));
		// The broadcast names rule "9", which is not shown; idling delivers it, and the test goes
		// on only if nothing throws.
		shadowOf(Looper.getMainLooper()).idle();

		q.findViewById(R.id.orderoneinfo_cancelorder).performClick();
		QueueSearchActivity s = Robolectric.buildActivity(QueueSearchActivity.class,
				shadowOf(q).getNextStartedActivity()).setup().get();
		ListView found = s.findViewById(R.id.list_people);
		// A word with a space (it went into the URL unencoded and cut the request).
		((EditText) s.findViewById(R.id.et_search)).setText("Anna Wu");
		// The search word holds a space and must still return one match.
		s.findViewById(R.id.tv_btn_search).performClick();
		waitUntil(() -> found.getAdapter().getCount() == 1);
		assertEquals("B001", text(row(found, 0), R.id.tv_queue_num));

		// A network error hides the loading overlay (it stayed on for good) and shows the failure
		// tip (nothing told of it).
		String url = Constants.QueueUrl;
		// A local port the requests fail on. The static URL is restored in finally so other tests
		// keep the normal one.
		Constants.QueueUrl = "http://127.0.0.1:9/";
		try {
			s.findViewById(R.id.tv_btn_search).performClick();
			waitUntil(() -> s.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, s.findViewById(R.id.tv_tip).getVisibility());
			// Tapping a rule reloads the queue screen and meets the same failure.
			row(rules, 1).performClick();
			waitUntil(() -> q.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, q.findViewById(R.id.tv_tip).getVisibility());
		} finally {
			Constants.QueueUrl = url;
		}
		// The screen is taken through pause, stop and destroy at the end.
		screen.pause().stop().destroy();
	}

	@Test
	public void switchTurnsTheQueueOnAndOff() throws Exception {
		PersonallyActivity p = Robolectric.buildActivity(PersonallyActivity.class).setup().get();
		View queueSwitch = p.findViewById(R.id.personal_swibtn_queue__No_Off);
		queueSwitch.performClick();
		// Turning the queue on stores 1 and turning it off stores 2, each after its toast.
		waitUntil(() -> "打开排队操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored("queueswitch"));
		queueSwitch.performClick();
		waitUntil(() -> "关闭排队操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, stored("queueswitch"));
	}

	private static Object stored(String key) {
		synchronized (Store.class) {
			// opt gives null when the key is absent.
			return Store.data.opt(key);
		}
	}

	private static String stored(String list, int i, String key) {
		synchronized (Store.class) {
			// optString gives an empty string when the key is missing.
			return Store.list(list).optJSONObject(i).optString(key);
		}
	}

	/** The list's row at position, once a frame has laid it out. */
	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// getChildAt gives null for a position outside the laid-out rows.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
