/*
 * Robolectric tests that drive the order screens (booking, the order lists, order detail and edit,
 * order search) against the shared Store, checking both what each screen shows and the order JSON
 * it leaves stored. Every test signs in first, then builds a screen, taps views and waits, because
 * the screens load and submit asynchronously. started turns each startActivity call into a built
 * activity. rows and assertRows read the order numbers of the pulled list, and order copies a
 * stored order. All reads and edits of Store happen while holding the Store class lock.
 */
package com.welrilor.ui;

import static com.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Constants;
import com.MainApplication;
import com.TestSupport;
import com.bean.FoodBean;
import com.bean.OrderMode;
import com.bean.TableMode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.OrderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;
import stub.server.Store;

/** Booking, order lists, order detail and edit, order search. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts signed in, so the screens' requests carry a session.
		TestSupport.login("waiter1", "123456");
	}

	@Test
	public void bookingIsStoredWithTableAndRequestsAndShown() throws Exception {
		// The booking form is filled through plain setText calls, then the time, table and special
		// requests are chosen through their own dialogs and screens.
		YudingOrderTabActivity form = Robolectric.buildActivity(YudingOrderTabActivity.class).setup().get();
		type(form, R.id.yudingorder_editname, "林先生");
		type(form, R.id.yudingorder_phone, "13812345678");
		type(form, R.id.yudingorder_editusersize, "6");
		type(form, R.id.yudingorder_editserver, "张三");
		type(form, R.id.yudingorder_dingtairen, "林太太");
		type(form, R.id.yudingorder_invoice, "林氏公司");
		((View) form.findViewById(R.id.yudingorder_edittime).getParent()).performClick();
		// Tomorrow is chosen so the meal time lies in the future. The date dialog comes from
		// tapping the time field's parent row.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date opens a time dialog only afterwards, so the test waits for it
		// instead of reading the latest dialog at once.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The form writes minutes without padding, so 19 h and 0 min show as " 19:0" at the end of
		// the field.
		TestSupport.waitUntil(() -> text(form, R.id.yudingorder_edittime).endsWith(" 19:0"));

		((View) form.findViewById(R.id.yudingorder_edittable).getParent()).performClick();
		// The two activities are built separately, so the picker's result intent is handed back by
		// hand with the request code the form listens for.
		Activity picker = started(form, OrderTableShow.class);
		pickTable(picker, "C03");
		shadowOf(form).receiveResult(picker.getIntent(), MainApplication.SWITCHTABLEREQUESTCODE,
				shadowOf(picker).getResultIntent());
		// The field shows the picked table as a dash-joined label ending in its name.
		assertEquals("二楼-包间-C03", text(form, R.id.yudingorder_edittable));

		form.findViewById(R.id.yudingorder_teshuxuqiu).performClick();
		Activity asks = started(form, OrderSpecialRequirementsActivity.class);
		// Button b opens a choice layout; its first child is the request later shown as "生日布置".
		asks.findViewById(R.id.dinnertableask_button_b).performClick();
		((ViewGroup) asks.findViewById(R.id.dinnertableask_button_layout)).getChildAt(0).performClick();
		asks.findViewById(R.id.subtable_ok).performClick();
		shadowOf(form).receiveResult(asks.getIntent(), MainApplication.RESULT_YUDINGTESHUXUQIU,
				shadowOf(asks).getResultIntent());

		// Submitting starts the confirmation screen, which loads the saved order before showing
		// its table.
		clickButton(form, "提交预订");
		Activity done = started(form, SubOrderOkActivity.class);
		TestSupport.waitUntil(() -> text(done, R.id.orderoneinfo_position).equals("C03"));
		assertEquals("生日布置", text(done, R.id.orderoneinfo_typeremaks));
		// The stored order is found by the number the confirmation shows: table C03 is stored as
		// id "10" and the booking has state 3, with the request and the booking person kept.
		JSONObject o = order(text(done, R.id.orderoneinfo_ordernumbe));
		assertEquals("10", o.getString("dinnertableid"));
		assertEquals(3, o.getInt("orderstate"));
		assertEquals("生日布置", o.getString("reserveask"));
		assertEquals("林太太", o.getString("reservationsperson"));
	}

	@Test
	public void bookingItemsAreEditedAndSubmittedAndAnOrderIsCancelled() throws Exception {
		SearchTabActivity tab = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		// The list as it opens shows one order; tapping Schedule shows two, and the first of them
		// is opened.
		assertRows(tab, null, "20260101202");
		assertRows(tab, R.id.ordermanager_Schedule, "20260101201", "20260101002");
		OrderOneInfo booking = openRow(tab, 0);
		// The main button reads "用餐落桌" until a table is chosen.
		TestSupport.waitUntil(() -> "用餐落桌".equals(text(booking, R.id.imagebuttonok)));
		ListView dishes = (ListView) booking.findViewById(R.id.orderinfo_listview);
		TestSupport.waitUntil(() -> dishes.getChildCount() == 2);
		assertEquals("微辣", ((TextView) dishes.getChildAt(0).findViewById(R.id.subtable_zuofa_tv)).getText().toString());
		// Adding one more of the first dish raises the total to 64 and later stores a quantity of
		// 2 for it.
		dishes.getChildAt(0).findViewById(R.id.fooditemadaper_addfood).performClick();
		assertEquals("64", text(booking, R.id.orderoneinfo_ordermoney));

		booking.findViewById(R.id.orderoneinfo_select_table).performClick();
		Activity picker = started(booking, OrderTableShow.class);
		pickTable(picker, "C03");
		// The list offers only tables the choice takes: not B01, which another booking holds.
		GridView offered = (GridView) picker.findViewById(R.id.ordertableshow_gridView);
		for (int i = 0; i < offered.getAdapter().getCount(); i++) {
			assertNotEquals("B01", ((TableMode) offered.getAdapter().getItem(i)).name);
		}
		// Choosing a table turns the main button into "下单"; tapping it submits and finishes the
		// screen with result code 1.
		shadowOf(booking).receiveResult(picker.getIntent(), MainApplication.SWITCHTABLEREQUESTCODE,
				shadowOf(picker).getResultIntent());
		TestSupport.waitUntil(() -> "下单".equals(text(booking, R.id.imagebuttonok)));
		booking.findViewById(R.id.imagebuttonok).performClick();
		TestSupport.waitUntil(booking::isFinishing);
		assertEquals(1, shadowOf(booking).getResultCode());
		JSONObject o = order("20260101201");
		// The submitted booking has state 1 and table id "10", and its first dish keeps the count
		// 2 and its "微辣" preparation.
		assertEquals(1, o.getInt("orderstate"));
		assertEquals("10", o.getString("dinnertableid"));
		assertEquals(2, o.getJSONArray("orderinfor").getJSONObject(0).getInt("foodnumber"));
		assertEquals("微辣", o.getJSONArray("orderinfor").getJSONObject(0).getString("fooddotype"));

		assertRows(tab, R.id.ordermanager_eatin, "20260101202");
		OrderOneInfo dineIn = openRow(tab, 0);
		TestSupport.waitUntil(() -> dishesShown(dineIn));
		// Cancelling asks for confirmation in an AlertDialog whose positive button does the
		// cancel.
		clickButton(dineIn, "取消订单");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(dineIn::isFinishing);
		// A cancelled order is stored with state 4.
		assertEquals(4, order("20260101202").getInt("orderstate"));
		// The cancel entry for table id "5" is written after the screen finishes, so the test
		// waits for it and reads the list under the lock.
		TestSupport.waitUntil(() -> {
			synchronized (Store.class) {
				return Store.list("weixincancels").toString().contains("\"tableid\":\"5\"");
			}
		});
	}

	@Test
	public void dineInOrderIsSubmittedOnceItsPastMealTimeIsCorrected() throws Exception {
		SearchTabActivity tab = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		assertRows(tab, null, "20260101202");
		OrderOneInfo dineIn = openRow(tab, 0);
		TestSupport.waitUntil(() -> dishesShown(dineIn));
		// The stored meal time is already past, so the first submit only toasts an error. After a
		// future time is typed, the second submit finishes the screen and stores state 1.
		dineIn.findViewById(R.id.imagebuttonok).performClick();
		TestSupport.waitUntil(() -> "用餐时间必须大于当前时间！".equals(ShadowToast.getTextOfLatestToast()));
		type(dineIn, R.id.orderoneinfo_eatfoodtime, "2030年01月01日 12:00");
		dineIn.findViewById(R.id.imagebuttonok).performClick();
		TestSupport.waitUntil(dineIn::isFinishing);
		assertEquals(1, order("20260101202").getInt("orderstate"));
	}

	@Test
	public void searchByPhoneFindsTheOrder() throws Exception {
		SearchTabActivity tab = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		// A single ACTION_DOWN on the search field is enough to start the search screen.
		long t = SystemClock.uptimeMillis();
		tab.findViewById(R.id.search_orderid).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		SearchOrderListActivity search = started(tab, SearchOrderListActivity.class);
		((Spinner) search.findViewById(R.id.orderlistsearch_allspinner)).setSelection(1);
		// Spinner selection callbacks are posted to the main looper, so it is idled before the
		// phone number is typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(search, R.id.orderlistsearch_alledit, "13911112222");
		clickButton(search, "搜索");
		OrderList found = started(search, OrderList.class);
		ListView list = (ListView) found.findViewById(R.id.orderlooks_listview);
		// Exactly one order matches the phone number.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("20260101201", ((TextView) row.findViewById(R.id.ordermanager_adaper_ordernumbe)).getText().toString());
	}

	@Test
	public void olderDetailScreenOpensAnOrder() throws Exception {
		// Type 0 and the dine-in order give a detail screen with both of its dishes laid out.
		OrderOneInfobak detail = detail(OrderOneInfobak.class, "20260101202", 0);
		assertEquals("20260101202", text(detail, R.id.orderoneinfo_ordernumbe));
		assertEquals(2, ((ListView) detail.findViewById(R.id.orderinfo_listview)).getChildCount());
	}

	@Test
	public void detailScreensOpenOrdersWithBlankFieldsAndTakeAddedDishes() throws Exception {
		// The stored orders get a null end time, empty discount totals and a first dish marked as
		// added with actionstate "0", so the detail screens must cope with these values.
		synchronized (Store.class) {
			Store.order("20260101101").put("endusedatetime", JSONObject.NULL).put("discounttotal", "");
			Store.order("20260101202").put("discounttotal", "");
			Store.order("20260101001").getJSONArray("orderinfor").getJSONObject(0).put("action", "add")
					.put("actionstate", "0");
		}
		// Both detail screens run the same cases; detail waits each time until dishes are laid
		// out.
		for (Class<? extends Activity> c : Arrays.asList(OrderOneInfo.class, OrderOneInfobak.class)) {
			// A takeaway without an end time, a processed order with an added dish not yet
			// confirmed, a booking without a table.
			detail(c, "20260101101", 2);
			detail(c, "20260101001", 0);
			detail(c, "20260101201", 1);
			Activity dineIn = detail(c, "20260101202", 0);
			ListView dishes = (ListView) dineIn.findViewById(R.id.orderinfo_listview);
			// Dishes added through the add-food message, then the whole order called up.
			Message added = new Message();
			// The ADD_FOOD message carries a list with one dish, posted on the default EventBus.
			// The dine-in screen adds it to its two dishes, giving three rows.
			added.what = Constants.ADD_FOOD;
			added.obj = new ArrayList<>(Arrays.asList(new FoodBean("份", 1, 2, "米饭", 3, "", null, "", 1, 0, 0, 0, "0", 0)));
			EventBus.getDefault().post(added);
			TestSupport.waitUntil(() -> dishes.getChildCount() == 3);
			// The whole-order call-up button is checked only through the toast it shows.
			dineIn.findViewById(R.id.tangshi_zhengdanjiaoqi).performClick();
			assertEquals("整单叫起", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void eachListShowsTheOrdersOfItsKind() throws Exception {
		ActivityController<SearchTabActivity> tab = Robolectric.buildActivity(SearchTabActivity.class).setup();
		SearchTabActivity a = tab.get();
		assertRows(a, null, "20260101202");
		assertRows(a, R.id.ordermanager_away, "20260101102", "20260101101");
		// The takeaway badge shows 2, the number of takeaway rows.
		assertEquals("2", text(a, R.id.searchtabactivity_takeout_tv_pop));
		assertRows(a, R.id.searchTableActivity_2, "20260101203");
		// After a pause and resume the list reloads and shows the takeaway orders again.
		tab.pause().resume();
		assertRows(a, null, "20260101102", "20260101101");
		assertRows(a, R.id.searchTableActivity_3, "20260101204");
		assertRows(a, R.id.searchTableActivity_4, "20260101205");
		assertRows(a, R.id.searchTableActivity_5, "20260101206");
		assertRows(a, R.id.ordermanager_Schedule, "20260101201", "20260101002");
		// DOWN, a MOVE 390 px down and UP at one event time make a pull gesture, which starts a
		// refresh; the test waits until it ends.
		long t = SystemClock.uptimeMillis();
		View pull = a.findViewById(R.id.ordermanager_listview);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		TestSupport.waitUntil(() -> !((PullToRefreshListView) pull).isRefreshing());
		tab.pause().resume();
		assertRows(a, null, "20260101201", "20260101002");
		assertRows(a, R.id.ordermanager_Processed, "20260101208", "20260101004", "20260101003", "20260101001");
		assertRows(a, R.id.searchTableActivity_3, "20260101209");
		assertRows(a, R.id.searchTableActivity_4, "20260101207");
		assertRows(a, R.id.ordermanager_eatin, "20260101202");
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		// The row at adapter position 1 shows the wait notice for a dish of its order.
		assertEquals("鱼香肉丝需等待20分钟", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.ordermanager_adaper_nofoodtoast)).getText().toString());

		// A list with no orders is still the one shown after a return (the last full one came back).
		synchronized (Store.class) {
			// Setting the dine-in order to state 1 leaves the dine-in list empty.
			Store.order("20260101202").put("orderstate", 1);
		}
		assertRows(a, R.id.ordermanager_Schedule, "20260101201", "20260101002");
		// Tapping the empty dine-in kind hides the list (INVISIBLE rather than GONE).
		a.findViewById(R.id.ordermanager_eatin).performClick();
		TestSupport.waitUntil(() -> pull.getVisibility() == View.INVISIBLE);
		tab.pause().resume();
		// The sleep lets late replies arrive before idling. The dine-in tab must still show its
		// touched background and the list must stay hidden.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.oredermanager_tangshitouch,
				shadowOf(a.findViewById(R.id.ordermanager_eatin).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, pull.getVisibility());
	}

	/**
	 * Taps the view (none: the list as it opened) and checks the order numbers the list then shows,
	 * also once late replies to earlier requests have come in.
	 */
	private static void assertRows(Activity a, Integer tap, String... codes) throws Exception {
		if (tap != null) {
			a.findViewById(tap).performClick();
		}
		List<String> expected = Arrays.asList(codes);
		TestSupport.waitUntil(() -> expected.equals(rows(a)));
		// A match can be brief when a reply to an older request lands afterwards, so the list is
		// read again after 300 ms.
		Thread.sleep(300);
		assertEquals(expected, rows(a));
	}

	/**
	 * Order numbers of every data row, skipping header views. Rows are built with getView rather
	 * than read from children, so off-screen rows count too. The list is empty while there is no
	 * adapter.
	 */
	private static List<String> rows(Activity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.ordermanager_listview)).getRefreshableView();
		// Adapter updates posted to the main looper are applied before reading.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.ordermanager_adaper_ordernumbe)).getText().toString());
		}
		return shown;
	}

	/** Taps the list's row (from 0) and opens the detail screen it starts. */
	private static OrderOneInfo openRow(Activity tab, int row) {
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.ordermanager_listview)).getRefreshableView();
		// performItemClick takes the adapter position, which counts header views, so they are
		// added to the row index.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return started(tab, OrderOneInfo.class);
	}

	/** Opens the detail screen c on the stored order, as its list would hand it over. */
	private static <T extends Activity> T detail(Class<T> c, String code, int type) throws Exception {
		// The OrderMode is built by OrderUtil.GETFOODMODE from the stored order and type, and its
		// state is then set from the same stored JSON.
		OrderMode mode = OrderUtil.GETFOODMODE(order(code), type, false);
		mode.orderstate = order(code).getInt("orderstate");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("OrderOneInfo", mode);
		T detail = Robolectric.buildActivity(c, open).setup().get();
		TestSupport.waitUntil(() -> dishesShown(detail));
		return detail;
	}

	/**
	 * Counts laid-out child views, so true once at least one dish row is drawn.
	 */
	private static boolean dishesShown(Activity detail) {
		return ((ListView) detail.findViewById(R.id.orderinfo_listview)).getChildCount() > 0;
	}

	/** Taps the named table of OrderTableShow's grid. */
	private static void pickTable(Activity picker, String name) {
		GridView grid = (GridView) picker.findViewById(R.id.ordertableshow_gridView);
		// Children appear only after layout. Child i is matched with adapter item i, so only
		// tables laid out from the start of the grid can be picked.
		TestSupport.waitUntil(() -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TableMode) grid.getAdapter().getItem(i)).name)) {
				grid.getChildAt(i).findViewById(R.id.tableadapter_checkbox).performClick();
			}
		}
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the button that shows this text. */
	private static void clickButton(Activity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the label, ignoring case. Views
		// that are not Buttons are dropped and the first match is clicked; with no match, get(0)
		// throws.
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !(v instanceof Button));
		found.get(0).performClick();
	}

	/** Starts, as the system would, the screen that a last started. */
	private static <T extends Activity> T started(Activity a, Class<T> c) {
		// getNextStartedActivity removes the intent from the queue, so each call consumes one
		// start. The activity is built with that same intent so its extras arrive.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	private static JSONObject order(String code) throws Exception {
		synchronized (Store.class) {
			// The copy through toString keeps later changes in Store from altering the returned
			// object.
			return new JSONObject(Store.order(code).toString());
		}
	}
}
