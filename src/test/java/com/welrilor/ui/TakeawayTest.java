/*
 * Tests a takeaway order's steps on its detail screen, sold-out marking, and the waiter-call list
 * with its badge, each against Store. The order test reopens the detail screen after every step,
 * building it from Store's current record, so each screen starts from the state the previous step
 * left. Results are checked on copies of Store's records taken under its lock.
 */
package com.welrilor.ui;

import static com.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.PreferencesManager;
import com.TestSupport;
import com.bean.OrderMode;
import com.util.OrderUtil;

import java.time.Duration;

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

/** Takeaway order actions, sell-off and waiter-service calls. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.login("waiter1", "123456");
	}

	@Test
	public void takeawayOrderGoesFromConfirmToPickupOrIsCancelled() throws Exception {
		// The simulated GPS fix is what the claim step sends, which is why Store's order later
		// holds lat 39.9.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		String code = "20260101101";

		TakeOutOrderInfo a = open(code);
		// The first confirm moves trackingstate to 2 and finishes the screen with result code 1.
		a.findViewById(R.id.TakeOutOrderInfo_ok_tv).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("2", order(code).getString("trackingstate"));

		a = open(code);
		// At trackingstate 2 the same button reads 确认出餐 and moves the order to 3.
		assertEquals("确认出餐", text(a, R.id.TakeOutOrderInfo_ok_tv));
		a.findViewById(R.id.TakeOutOrderInfo_ok_tv).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("3", order(code).getString("trackingstate"));

		a = open(code);
		// At trackingstate 3 the button opens a claim dialog; the claimer and phone are sent with
		// the location, giving trackingstate 4 and waitername 小王.
		a.findViewById(R.id.TakeOutOrderInfo_ok_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.TakeOutOrderInfo_renlingren)).setText("小王");
		((EditText) d.findViewById(R.id.TakeOutOrderInfo_phone)).setText("13911112222");
		d.findViewById(R.id.TakeOutOrderInfo_ok_renling).performClick();
		TestSupport.waitUntil(a::isFinishing);
		JSONObject o = order(code);
		assertEquals("4", o.getString("trackingstate"));
		assertEquals("小王", o.getString("waitername"));
		assertEquals(39.9, o.getDouble("lat"), 1e-6);

		a = open(code);
		assertEquals("小王", text(a, R.id.TakeOutOrderInfo_renlingpeople));
		a.findViewById(R.id.TakeOutOrderInfo_ok_tv).performClick();
		d = ShadowDialog.getLatestDialog();
		EditText pickup = (EditText) d.findViewById(R.id.takeout_orderinfo_dialog_et);
		// The wrong code 0000 is refused with a toast and leaves orderstate 1; the dialog stays
		// open, so 6831 is typed into the same field and completes the order with orderstate 2.
		pickup.setText("0000");
		d.findViewById(R.id.takeout_orderinfo_dialog_btn_ok).performClick();
		TestSupport.waitUntil(() -> "取餐码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, order(code).getInt("orderstate"));
		pickup.setText("6831");
		d.findViewById(R.id.takeout_orderinfo_dialog_btn_ok).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(2, order(code).getInt("orderstate"));

		// A second order is cancelled from its detail screen, after which Store holds orderstate 4
		// for it.
		a = open("20260101102");
		a.findViewById(R.id.TakeOutOrderInfo_cancel_tv).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(4, order("20260101102").getInt("orderstate"));
	}

	@Test
	public void sellOffMarksADishSoldOutAndPutsItBack() throws Exception {
		SellOffActivity a = Robolectric.buildActivity(SellOffActivity.class).setup().get();
		ListView soldOut = a.findViewById(R.id.sell_off_listview_foodlist);
		ExpandableListView onSale = a.findViewById(R.id.sell_off_exlistview_foodlist);
		a.findViewById(R.id.sell_off_imagebutton_not_selloff).performClick();
		TestSupport.waitUntil(() -> onSale.getExpandableListAdapter().getGroupCount() > 0);
		// Expanding group 0 turns its dishes into rows after the group row.
		onSale.expandGroup(0);
		// Row 0 is the group 热菜, row 2 its second dish 鱼香肉丝.
		row(onSale, 2).findViewById(R.id.selloff_exlistview_item_tv_selloff).performClick();
		// Marking the dish takes group 0 from two dishes to one and sets Store's food 2 to
		// foodstate 0; putting it back below sets 1.
		TestSupport.waitUntil(() -> onSale.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("0", record("foods", "foodid", 2).getString("foodstate"));

		a.findViewById(R.id.sell_off_imagebutton_selloff_already).performClick();
		TestSupport.waitUntil(() -> soldOut.getAdapter().getCount() == 1);
		View dish = row(soldOut, 0);
		assertEquals("鱼香肉丝", text(dish, R.id.selloff_exlistview_item_tv_food_name));
		dish.findViewById(R.id.selloff_exlistview_item_tv_selloff).performClick();
		TestSupport.waitUntil(() -> soldOut.getAdapter().getCount() == 0);
		assertEquals("1", record("foods", "foodid", 2).getString("foodstate"));
	}

	@Test
	public void badgeCountsUnhandledCallsAndHandlingOneNowRemovesIt() throws Exception {
		ActivityController<FunctionTabActivity> tab = Robolectric.buildActivity(FunctionTabActivity.class).setup();
		TextView badge = tab.get().findViewById(R.id.function_waiterservice_msg_tv);
		// The badge starts at Store's 4 open calls, and handling the first one, a water request,
		// leaves 3 in the list.
		TestSupport.waitUntil(() -> "4".equals(badge.getText().toString()));
		tab.get().findViewById(R.id.function_waitservice_rl).performClick();
		Intent next = shadowOf(tab.get()).getNextStartedActivity();
		WaiterServiceListActivity w = Robolectric.buildActivity(WaiterServiceListActivity.class, next).setup().get();
		ListView calls = w.findViewById(R.id.waiterservice_list_listview);
		TestSupport.waitUntil(() -> calls.getAdapter().getCount() == 4);
		View water = row(calls, 0);
		assertEquals("客人需要加水，请用心服务", text(water, R.id.waiterservice_servicecontent_tv));
		water.findViewById(R.id.waiterservice_immediatelyhanding_tv).performClick();
		TestSupport.waitUntil(() -> calls.getAdapter().getCount() == 3);
		// Pausing and resuming makes the tab count again, so the badge drops to 3 without
		// rebuilding the screen.
		tab.pause().resume();
		TestSupport.waitUntil(() -> "3".equals(badge.getText().toString()));

		// Without stored user info (logged out) the tab opens with no count and the list closes
		// (both crashed).
		new PreferencesManager(RuntimeEnvironment.getApplication()).clearUserInfo();
		Robolectric.buildActivity(FunctionTabActivity.class).setup();
		assertEquals("用户信息解析出错", ShadowToast.getTextOfLatestToast());
		assertTrue(Robolectric.buildActivity(WaiterServiceListActivity.class).setup().get().isFinishing());
	}

	/** Opens the order's detail as the order list does, with the order as the stand-in holds it. */
	private TakeOutOrderInfo open(String code) throws Exception {
		OrderMode mode = OrderUtil.GETFOODMODE(order(code), 2, false);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TakeOutOrderInfo.class)
				.putExtra("OrderOneInfo", mode).putExtra("orderType", 1);
		// The extras OrderOneInfo and orderType 1 carry the order, and the wait holds until the
		// order number text shows the code, meaning the screen has bound the order.
		TakeOutOrderInfo a = Robolectric.buildActivity(TakeOutOrderInfo.class, i).setup().get();
		TestSupport.waitUntil(() -> text(a, R.id.TakeOutOrderInfo_order_num).contains(code));
		return a;
	}

	/** A copy of the stand-in's record. */
	private static JSONObject record(String list, String key, Object value) throws Exception {
		synchronized (Store.class) {
			// Round-tripping through toString gives a copy, so later changes to Store don't alter
			// the record under check and no lock is held while it is read.
			return new JSONObject(Store.find(list, key, value).toString());
		}
	}

	private static JSONObject order(String code) throws Exception {
		return record("orders", "ordercode", code);
	}

	/** The list's row at position, once a frame has laid the list out. */
	private static View row(ListView list, int position) {
		// Advancing the main looper 50 ms lets the list lay out its rows; getChildAt counts only
		// visible children, so the position is offset by the first visible one, and a row off
		// screen gives null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
