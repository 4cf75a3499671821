package com.welrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersScratchTest {
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ReflectionHelpers.setField(login, "isyanzheng", true);
		((EditText) login.findViewById(R.id.loginActivity_username)).setText("waiter1");
		((EditText) login.findViewById(R.id.loginActivity_password)).setText("123456");
		login.findViewById(R.id.loginActivity_ib_login).performClick();
		TestSupport.waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
	}

	@Test
	public void fault1() {
		ActivityController<SearchTabActivity> c = Robolectric.buildActivity(SearchTabActivity.class).setup();
		SearchTabActivity a = c.get();
		System.out.println("F1 start " + rows(a, null));
		System.out.println("F1 away " + rows(a, R.id.ordermanager_away));
		System.out.println("F1 radio2 " + rows(a, R.id.searchTableActivity_2));
		ListView list = lv(a);
		ListAdapter before = list.getAdapter();
		c.pause().resume();
		System.out.println("F1 after resume " + rows(a, -1));
	}

	@Test
	public void fault2() {
		ActivityController<SearchTabActivity> c = Robolectric.buildActivity(SearchTabActivity.class).setup();
		SearchTabActivity a = c.get();
		rows(a, null);
		System.out.println("F2 away " + rows(a, R.id.ordermanager_away));
		System.out.println("F2 sched " + rows(a, R.id.ordermanager_Schedule));
		ListAdapter before = lv(a).getAdapter();
		pull(a);
		System.out.println("F2 pulled " + rows(a, -2));
		c.pause().resume();
		System.out.println("F2 after resume " + rows(a, -1));
	}

	@Test
	public void fault3() {
		SearchTabActivity a = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		rows(a, null);
		System.out.println("F3 dine-in notice " + notice(a));
		rows(a, R.id.ordermanager_Processed);
		System.out.println("F3 dine-in again " + rows(a, R.id.ordermanager_eatin) + " notice " + notice(a));
	}

	@Test
	public void detailF1() throws Exception {
		SearchTabActivity a = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		rows(a, null);
		System.out.println("F1d " + rows(a, R.id.ordermanager_Schedule));
		ListView list = lv(a);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		android.content.Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("F1d started " + next.getComponent());
		OrderOneInfo d = Robolectric.buildActivity(OrderOneInfo.class, next).setup().get();
		try { Thread.sleep(3000); } catch (Exception e) {}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("F1d toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
				+ " button " + ((TextView) d.findViewById(R.id.imagebuttonok)).getText()
				+ " ask " + ((TextView) d.findViewById(R.id.orderoneinfo_typeremaks)).getText()
				+ " money " + ((TextView) d.findViewById(R.id.orderoneinfo_ordermoney)).getText()
				+ " all " + ((TextView) d.findViewById(R.id.tv_orderAllmoney)).getText()
				+ " list " + ((ListView) d.findViewById(R.id.orderinfo_listview)).getAdapter());
		d.findViewById(R.id.orderoneinfo_typeremakslayout).performClick();
		System.out.println("F2 special row starts " + shadowOf(d).getNextStartedActivity());
		try {
			java.util.ArrayList<View> found = new java.util.ArrayList<>();
			d.getWindow().getDecorView().findViewsWithText(found, "菜品备注", View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			android.content.Intent r = shadowOf(d).getNextStartedActivity();
			System.out.println("F13 remarks intent " + r + " " + r.getExtras());
			RemarksActivity ra = Robolectric.buildActivity(RemarksActivity.class, r).setup().get();
			System.out.println("F13 remarks opened");
			ra.findViewById(R.id.subtable_ok).performClick();
			System.out.println("F13 ok clicked " + shadowOf(ra).getResultCode());
		} catch (Throwable e) {
			System.out.println("F13 crash " + e);
		}
	}

	static String notice(Activity a) {
		ListView list = lv(a);
		View row = list.getAdapter().getView(1, null, list);
		return row.findViewById(R.id.ordermanager_adaper_nofoodtoast_vislayout).getVisibility() + ":"
				+ ((TextView) row.findViewById(R.id.ordermanager_adaper_nofoodtoast)).getText();
	}

	static void pull(Activity a) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ordermanager_listview);
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	static ListView lv(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ordermanager_listview)).getRefreshableView();
	}

	static List<String> rows(Activity a, Integer tap) {
		ListView list = lv(a);
		ListAdapter before = tap == null ? null : list.getAdapter();
		if (tap != null && tap > 0) {
			a.findViewById(tap).performClick();
		}
		if (tap != null && tap == -1) before = null;
		try { Thread.sleep(1500); } catch (Exception e) {}
		final ListAdapter b = before;
		TestSupport.waitUntil(() -> list.getAdapter() != b && list.getAdapter() != null
				&& a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		List<String> shown = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.ordermanager_adaper_ordernumbe)).getText().toString());
		}
		return shown;
	}
}
