package com.welrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.Store;
import stub.server.StubServer;

/** Booking (J13), order lists (J14), order detail and edit (J15), order search (J16). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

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
	public void eachListShowsTheOrdersOfItsKind() {
		SearchTabActivity a = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		assertRows(a, null, "20260101202");
		assertRows(a, R.id.ordermanager_away, "20260101102", "20260101101");
		assertEquals("2", ((TextView) a.findViewById(R.id.searchtabactivity_takeout_tv_pop)).getText().toString());
		assertRows(a, R.id.searchTableActivity_2, "20260101203");
		assertRows(a, R.id.searchTableActivity_3, "20260101204");
		assertRows(a, R.id.searchTableActivity_4, "20260101205");
		assertRows(a, R.id.searchTableActivity_5, "20260101206");
		assertRows(a, R.id.ordermanager_Schedule, "20260101201", "20260101002");
		assertRows(a, R.id.ordermanager_Processed, "20260101208", "20260101004", "20260101003", "20260101001");
		assertRows(a, R.id.searchTableActivity_3, "20260101209");
		assertRows(a, R.id.searchTableActivity_4, "20260101207");
	}

	/** Taps the view (none: the list as it opened) and checks the order numbers the list then shows. */
	private static void assertRows(Activity a, Integer tap, String... codes) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.ordermanager_listview)).getRefreshableView();
		ListAdapter before = tap == null ? null : list.getAdapter();
		if (tap != null) {
			a.findViewById(tap).performClick();
		}
		TestSupport.waitUntil(() -> list.getAdapter() != before && list.getAdapter() != null
				&& a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		List<String> shown = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.ordermanager_adaper_ordernumbe)).getText().toString());
		}
		assertEquals(Arrays.asList(codes), shown);
	}

	private static JSONObject order(String code) throws Exception {
		synchronized (Store.class) {
			return new JSONObject(Store.order(code).toString());
		}
	}
}
