package com.welrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TestSupport;
import com.bean.TableMode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
	public void bookingIsStoredWithTableAndRequestsAndShown() throws Exception {
		System.out.println("DBG start t=" + System.currentTimeMillis());
		YudingOrderTabActivity form = Robolectric.buildActivity(YudingOrderTabActivity.class).setup().get();
		type(form, R.id.yudingorder_editname, "林先生");
		type(form, R.id.yudingorder_phone, "13812345678");
		type(form, R.id.yudingorder_editusersize, "6");
		type(form, R.id.yudingorder_editserver, "张三");
		type(form, R.id.yudingorder_dingtairen, "林太太");
		type(form, R.id.yudingorder_invoice, "林氏公司");
		((View) form.findViewById(R.id.yudingorder_edittime).getParent()).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> text(form, R.id.yudingorder_edittime).endsWith(" 19:0"));

		((View) form.findViewById(R.id.yudingorder_edittable).getParent()).performClick();
		Activity picker = started(form, OrderTableShow.class);
		GridView grid = (GridView) picker.findViewById(R.id.ordertableshow_gridView);
		TestSupport.waitUntil(() -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("C03".equals(((TableMode) grid.getAdapter().getItem(i)).name)) {
				grid.getChildAt(i).findViewById(R.id.tableadapter_checkbox).performClick();
			}
		}
		shadowOf(form).receiveResult(picker.getIntent(), 99, shadowOf(picker).getResultIntent());
		assertEquals("二楼-包间-C03", text(form, R.id.yudingorder_edittable));

		form.findViewById(R.id.yudingorder_teshuxuqiu).performClick();
		Activity asks = started(form, OrderSpecialRequirementsActivity.class);
		asks.findViewById(R.id.dinnertableask_button_b).performClick();
		((ViewGroup) asks.findViewById(R.id.dinnertableask_button_layout)).getChildAt(0).performClick();
		asks.findViewById(R.id.subtable_ok).performClick();
		shadowOf(form).receiveResult(asks.getIntent(), 94, shadowOf(asks).getResultIntent());

		clickButton(form, "提交预订");
		try { Thread.sleep(3000); } catch (Exception e) {}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " t=" + System.currentTimeMillis());
		Activity done = started(form, SubOrderOkActivity.class);
		TestSupport.waitUntil(() -> text(done, R.id.orderoneinfo_position).equals("C03"));
		assertEquals("生日布置", text(done, R.id.orderoneinfo_typeremaks));
		JSONObject o = order(text(done, R.id.orderoneinfo_ordernumbe));
		assertEquals("10", o.getString("dinnertableid"));
		assertEquals(3, o.getInt("orderstate"));
		assertEquals("生日布置", o.getString("reserveask"));
		assertEquals("林太太", o.getString("reservationsperson"));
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

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the button of the screen that shows this text. */
	private static void clickButton(Activity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Starts, as the system would, the screen that a last started. */
	private static <T extends Activity> T started(Activity a, Class<T> c) {
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	private static JSONObject order(String code) throws Exception {
		synchronized (Store.class) {
			return new JSONObject(Store.order(code).toString());
		}
	}
}
