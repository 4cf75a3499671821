/*
 * Drives the table home screen against the tables Store serves. It logs in, waits for the grid to
 * hold every table, and then checks cell colours and texts, the floor/room picker, the status
 * filter, manual and timed refresh, and a start with no data. Expected counts come from Store's
 * table list, filtered by predicates matching each filter, so they follow any change to that data.
 * The helpers lock on Store's class around every read and write of it.
 */
package com.welrilor.ui;

import static com.TestSupport.text;
import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Constants;
import com.TestSupport;
import com.bean.TableMode;

import java.util.Arrays;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.Store;

/** The table home: the stand-in's tables, the floor/room picker, the status filter, refresh. */
@RunWith(RobolectricTestRunner.class)
public class TableHomeTest {

	@Test
	public void gridPickersAndRefresh() throws Exception {
		TestSupport.login("waiter1", "123456");
		NewHomePageTabActivity a = Robolectric.buildActivity(NewHomePageTabActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.newhomepage_tableinfo_gridview);
		TextView title = (TextView) a.findViewById(R.id.system_toptextview);
		// The grid fills asynchronously, and tables(t -> true) counts every table, so the cell
		// checks below never see a partly filled adapter.
		waitUntil(() -> grid.getAdapter().getCount() == tables(t -> true));
		// background() compares the resource id each drawable was created from, so a colour check
		// stands or falls on the selector resource alone.
		assertEquals(R.drawable.button_white_bg_selector, background(cell(grid, "A01")));
		assertEquals(R.drawable.button_bright_red_bg_selector, background(cell(grid, "A03")));
		assertEquals("￥66", text(cell(grid, "A03"), R.id.newhomepage_actulmoney_tv));
		assertEquals(R.drawable.button_blue_bg_selector, background(cell(grid, "B01")));
		assertEquals("客：王先生*6", text(cell(grid, "B01"), R.id.newhomepage_customerinfo_tv));
		assertEquals(R.drawable.button_brown_bg_selector, background(cell(grid, "A04")));
		// Every line of a cell shows: no cell (B01's booking has the most lines) reaches the row below.
		for (int i = 4; i < grid.getChildCount(); i++) {
			assertTrue(grid.getChildAt(i - 4).getBottom() <= grid.getChildAt(i).getTop());
		}

		// Title: floor 二楼, room 包间.
		title.performClick();
		// The popup is read from the private field pop, so renaming that field breaks the test.
		PopupWindow pop = ReflectionHelpers.getField(a, "pop");
		View menu = pop.getContentView();
		((ListView) menu.findViewById(R.id.newhomepage_selectroompop_floor_listview)).performItemClick(null, 2, 2);
		ListView rooms = (ListView) menu.findViewById(R.id.newhomepage_selectroompop_room_listview);
		assertEquals(2, rooms.getAdapter().getCount());
		rooms.performItemClick(null, 1, 1);
		assertEquals("二楼--包间", title.getText().toString());
		// Only tables with roomid 3 stay, so the room picked here must be room 3, with C01 first
		// in its list.
		assertEquals(tables(t -> t.optInt("roomid") == 3), grid.getAdapter().getCount());
		assertEquals("C01", ((TableMode) grid.getAdapter().getItem(0)).name);

		// Status filter 用餐 takes opened and dining tables; 脏台 then follows the back end.
		a.findViewById(R.id.system_left_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tablestatus_dialog_dinner_tv).performClick();
		assertEquals("全部用餐", title.getText().toString());
		// A state of 0 or 2 passes, since it is even and below 3; 1, 3 and every state above 3 are
		// left out.
		assertEquals(tables(t -> t.optInt("state") % 2 == 0 && t.optInt("state") < 3),
				grid.getAdapter().getCount());
		a.findViewById(R.id.system_left_tv).performClick();
		// Choosing 绑定 is checked only by the left button's new label, not by the grid.
		ShadowDialog.getLatestDialog().findViewById(R.id.tablestatus_dialog_bind).performClick();
		assertEquals("绑定", text(a, R.id.system_left_tv));
		a.findViewById(R.id.system_left_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tablestatus_dialog_dirty_tv).performClick();
		// Only tables in state 5 are expected under 脏台.
		int dirty = tables(t -> t.optInt("state") == 5);
		assertEquals(dirty, grid.getAdapter().getCount());
		// Counts the refresh threads before any refresh, so the timed step can show that it added
		// none.
		long timers = refreshThreads();
		// Table 1 becomes state 5 after the filter was chosen, so only the refresh tap brings it
		// into the grid, giving dirty + 1.
		setState("1", 5);
		a.findViewById(R.id.system_toprebt).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == dirty + 1);
		// The timed refresh (every 30 s) shows the next change by itself, with no more threads.
		setState("10", 5);
		// Table 10 changes with no tap, and the 40 passed here exceeds the 30 s period, so one
		// timed refresh can pass.
		waitUntil(40, () -> grid.getAdapter().getCount() == dirty + 2);
		assertEquals(timers, refreshThreads());

		// A title tap before any table data has come (here none comes) opens the picker (it
		// crashed); a closed screen ends its timed refresh (it ran on).
		String base = Constants.newBaseUrl;
		// Nothing serves HTTP on port 9 of the loopback address, so the screen gets no table data
		// while starting.
		Constants.newBaseUrl = "http://127.0.0.1:9/";
		ActivityController<NewHomePageTabActivity> early;
		try {
			// setup() drives the screen through create, start and resume while the dead address is
			// set, and finally puts Store's address back even if setup throws.
			early = Robolectric.buildActivity(NewHomePageTabActivity.class).setup();
		} finally {
			Constants.newBaseUrl = base;
		}
		early.get().findViewById(R.id.system_toptextview).performClick();
		assertTrue(((PopupWindow) ReflectionHelpers.getField(early.get(), "pop")).isShowing());
		// The early screen adds exactly one refresh thread, and destroying it must bring the count
		// back to the earlier figure.
		waitUntil(() -> refreshThreads() == timers + 1);
		early.pause().stop().destroy();
		waitUntil(() -> refreshThreads() == timers);
	}

	/**
	 * Has the adapter build a fresh view for the named item rather than using the one on screen; a
	 * name the adapter lacks fails the test with that name as the message.
	 */
	private static View cell(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((TableMode) grid.getAdapter().getItem(i)).name)) {
				return grid.getAdapter().getView(i, null, grid);
			}
		}
		throw new AssertionError(name);
	}

	private static int background(View cell) {
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	/**
	 * Changes Store's record in place under its class lock; the screen sees the change only when
	 * it next fetches.
	 */
	private static void setState(String table, int state) throws Exception {
		synchronized (Store.class) {
			Store.table(table).put("state", state);
		}
	}

	private static int tables(Predicate<JSONObject> p) {
		synchronized (Store.class) {
			JSONArray all = Store.list("tables");
			int n = 0;
			for (int i = 0; i < all.length(); i++) {
				n += p.test(all.optJSONObject(i)) ? 1 : 0;
			}
			return n;
		}
	}

	/**
	 * A thread counts when the text of its stack trace contains refreshThread, so this depends on
	 * that name appearing in a frame of the timer's thread.
	 */
	private static long refreshThreads() {
		return Thread.getAllStackTraces().values().stream()
				.filter(s -> Arrays.toString(s).contains("refreshThread")).count();
	}
}
