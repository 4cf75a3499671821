/*
 * Drives the home screen's table dialog against the seeded Store. Each test signs in, opens an
 * option for a table, and checks both what the opened screen lists and what the Store holds
 * afterwards. The first test walks the order view's modes on the seeded orders; the second covers
 * the table picker, transfer and merge. Later steps rely on the state left by earlier ones, so
 * their order matters.
 */
package com.welrilor.ui;

import static com.TestSupport.text;
import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.MainApplication;
import com.TestSupport;
import com.bean.OrderFoodSet_Intendata;
import com.bean.TableMode;
import com.welrilor.adapetr.NewHomePageGridViewAdapter;
import com.welrilor.widget.CustomerRetreatFoodDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;
import stub.server.Store;

/** A table's order and its dishes; transfer, merge and pick tables. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {
	/**
	 * The home tab screen built in setUp; option() taps its grid and reads the intents it starts.
	 */
	private NewHomePageTabActivity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.login("waiter1", "123456");
		home = Robolectric.buildActivity(NewHomePageTabActivity.class).setup().get();
		// Waits until the grid shows one tile per table held in the Store, so that option() can
		// find any table by name.
		waitUntil(() -> homeGrid().getAdapter().getCount() == Store.list("tables").length());
	}

	@Test
	public void checkShowsTheOrderAndActsOnItsDishes() throws Exception {
		Activity check = option("A03", R.id.table_option_dinner_checkorder_tv);
		// Rows appear only after the order request returns, so each screen is waited on before it
		// is read.
		waitUntil(() -> rows(check) == 4);
		assertEquals("20260101001", text(check, R.id.checkout_orders_tv_ordernum));
		assertEquals("一楼-大厅-A03", text(check, R.id.checkout_orders_tv_tablenum));
		assertEquals("宫保鸡丁", text(row(check, 0), R.id.orderfoodset_foodname));

		Activity retreat = option("A03", R.id.table_option_dinner_backfood_tv);
		waitUntil(() -> rows(retreat) == 4);
		CustomerRetreatFoodDialog d = tap(retreat, 0);
		d.mCauseEditText.setText("上错了");
		d.findViewById(R.id.retreat_food_ok_btn).performClick();
		// Once the list reloads, the retreated dish shows with a 退: prefix, and the cause typed
		// into the dialog is stored on that dish.
		waitUntil(() -> "退:宫保鸡丁".equals(text(row(retreat, 0), R.id.orderfoodset_foodname)));
		assertEquals("上错了", dish("20260101001", "1").getString("description"));
		// The order's totals after the retreat are read straight from the Store.
		assertEquals("32", Store.order("20260101001").getString("total"));
		assertEquals("38", Store.order("20260101001").getString("totals"));

		Activity remind = option("A03", R.id.table_option_dinner_quickfood_tv);
		waitUntil(() -> rows(remind) == 4);
		// Reminding has no dialog: the row's button sends the request at once, and the test waits
		// only for the toast.
		row(remind, 1).findViewById(R.id.orderfoodset_control).performClick();
		waitUntil(() -> "催菜成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, dish("20260101001", "2").getInt("remindnumber"));

		Activity mark = option("A03", R.id.table_option_dinner_okfood_tv);
		waitUntil(() -> rows(mark) == 4);
		d = tap(mark, 2);
		// Raises the dialog's count by one before confirming.
		d.findViewById(R.id.retreat_food_addnum_imgbtn).performClick();
		d.findViewById(R.id.retreat_food_ok_btn).performClick();
		// Both checks sit in one condition because the Store update and the list reload finish at
		// different times.
		waitUntil(() -> dish("20260101001", "3").optInt("markfoodnumber") == 2
				&& "1".equals(text(row(mark, 2), R.id.orderfoodset_okfood_num)));

		// 起菜: the held dish of A06, from the call-up button of the order view.
		Activity callup = option("A06", R.id.table_option_dinner_checkorder_tv);
		waitUntil(() -> rows(callup) == 3);
		// Switches the open screen to call-up mode; the idle pass that follows lets the rows
		// redraw before the tap.
		callup.findViewById(R.id.checkout_orders_btn_callup).performClick();
		// A condition that is already true just runs the main looper once and returns.
		waitUntil(() -> true);
		d = tap(callup, 0);
		d.findViewById(R.id.retreat_food_ok_btn).performClick();
		waitUntil(() -> dish("20260101004", "5").optInt("callupnumber") == 1
				&& "1".equals(text(row(callup, 0), R.id.orderfoodset_okfood_num)));
	}

	@Test
	public void transferMergeAndPickTables() throws Exception {
		// The picker offers only the tables free at the time: not those in use now, nor B01,
		// booked an hour after it.
		long at = Store.now() + 1800;
		// at lies half an hour past Store.now() and serves as the picker's usetime.
		Store.order("20260101002").put("starttime", String.valueOf(at + 3600));
		OrderFoodSet_Intendata pick = new OrderFoodSet_Intendata();
		pick.intentdatatype = 2;
		pick.ordercode = "";
		pick.usetime = at;
		// The picker is opened directly with this intent data rather than through a table's
		// dialog.
		Activity picker = Robolectric.buildActivity(OrderTableShow.class,
				new Intent().putExtra("OrderTableShow", pick)).setup().get();
		waitUntil(() -> names(picker).size() > 0);
		assertEquals("[A01, A05, C03]", names(picker).toString());
		// Index 2 of [A01, A05, C03] is C03; tapping its box returns that table as the result
		// right away.
		tableBox(picker, 2).performClick();
		assertEquals(MainApplication.SWITCHTABLEREQUESTCODE, shadowOf(picker).getResultCode());
		TableMode picked = (TableMode) shadowOf(picker).getResultIntent().getSerializableExtra("OrderOneInfo_mode");
		assertEquals("二楼-包间-C03", picked.type.names[0] + "-" + picked.type.names[1] + "-" + picked.name);

		Activity turn = option("A03", R.id.table_option_dinner_transfertable_tv);
		waitUntil(() -> names(turn).size() > 0);
		// A01 is looked up by name, since its place in the list depends on which other tables are
		// free.
		tableBox(turn, names(turn).indexOf("A01")).performClick();
		waitUntil(() -> turn.isFinishing());
		assertEquals("转台成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.order("20260101001").getString("dinnertableid"));
		assertEquals(1, Store.table("3").getInt("state"));

		Activity merge = option("A06", R.id.table_option_dinner_mergetable_tv);
		waitUntil(() -> names(merge).size() > 0);
		assertEquals("[A01, A06]", names(merge).toString());
		tableBox(merge, 0).performClick();
		// Merging needs a confirmation: system_toprebt opens an AlertDialog, and its positive
		// button sends the merge.
		merge.findViewById(R.id.system_toprebt).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> merge.isFinishing());
		assertEquals("并台成功", ShadowToast.getTextOfLatestToast());
		// Table id 1 now holds the order that the transfer moved there, carrying the merged
		// dishes, and A06's former order is gone from the Store.
		JSONObject joined = Store.currentOrder("1");
		assertEquals("20260101001", joined.getString("ordercode"));
		assertEquals(5, joined.getJSONArray("orderinfor").length());
		assertEquals(1, Store.table("11").getInt("state"));
		assertTrue(Store.order("20260101004") == null);
	}

	private GridView homeGrid() {
		return (GridView) home.findViewById(R.id.newhomepage_tableinfo_gridview);
	}

	/** Taps the table on the home grid, then the option of its dialog; returns the screen it opens. */
	private Activity option(String name, int id) {
		NewHomePageGridViewAdapter a = (NewHomePageGridViewAdapter) homeGrid().getAdapter();
		int pos = 0;
		// A linear search by name; a name that is not on the grid runs past the end and throws.
		while (!name.equals(a.getTableModes().get(pos).name)) {
			pos++;
		}
		homeGrid().performItemClick(null, pos, 0);
		// One idle pass lets the table's dialog show before it is read.
		waitUntil(() -> true);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Only two screens are opened this way: table lists go to OrderTableShow and everything
		// else to CheckOrdersActivity.
		Class<? extends Activity> c = next.getComponent().getClassName().endsWith("OrderTableShow")
				? OrderTableShow.class : CheckOrdersActivity.class;
		return Robolectric.buildActivity(c, next).setup().get();
	}

	private static ListView list(Activity check) {
		return (ListView) check.findViewById(R.id.checkout_orders_lv_foodsinfos);
	}

	private static int rows(Activity check) {
		// Returns 0 until an adapter is set, so polling can begin before the order has loaded.
		return list(check).getAdapter() == null ? 0 : list(check).getAdapter().getCount();
	}

	/** The row as the list draws it now. */
	private static View row(Activity check, int i) {
		// Builds a fresh row from the adapter on each call, so it reflects the current data; it is
		// not the view the list shows on screen.
		return list(check).getAdapter().getView(i, null, list(check));
	}

	/** Taps the row's action button; returns the count dialog it opens. */
	private static CustomerRetreatFoodDialog tap(Activity check, int i) {
		row(check, i).findViewById(R.id.orderfoodset_control).performClick();
		waitUntil(() -> true);
		// The dialog that the tap opened is taken as the latest one shown.
		return (CustomerRetreatFoodDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> names(Activity tables) {
		GridView g = (GridView) tables.findViewById(R.id.ordertableshow_gridView);
		List<String> names = new ArrayList<String>();
		// Reads the adapter's items rather than its views, so tables that are off screen count
		// too; with no adapter the list is empty.
		for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
			names.add(((TableMode) g.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static View tableBox(Activity tables, int i) {
		GridView g = (GridView) tables.findViewById(R.id.ordertableshow_gridView);
		// getChildAt counts only views laid out on screen, so i must be a visible position; the
		// wait covers the grid's first layout.
		waitUntil(() -> g.getChildAt(i) != null);
		return g.getChildAt(i).findViewById(R.id.tableadapter_checkbox);
	}

	private static JSONObject dish(String ordercode, String id) {
		// Reads under the Store class lock, so it never sees an order while another holder of that
		// lock is changing it.
		synchronized (Store.class) {
			JSONArray dishes = Store.order(ordercode).optJSONArray("orderinfor");
			for (int i = 0; i < dishes.length(); i++) {
				if (id.equals(dishes.optJSONObject(i).optString("id"))) {
					return dishes.optJSONObject(i);
				}
			}
			// An unknown dish id fails the test, with the id as the message.
			throw new AssertionError(id);
		}
	}
}
