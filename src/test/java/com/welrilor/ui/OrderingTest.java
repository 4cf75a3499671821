/*
 * Drives the ordering screens against StubServer in a tablet-sized configuration. Each test signs
 * in, opens DownfoodActivity through a table's dialog on the home grid, picks dishes and set
 * meals, and moves on to SubTableActivity to submit. It then reads the resulting order from Store
 * while holding its lock. The screens are chained by hand: each started intent is taken from the
 * shadow, the next activity is built from it, and results are passed back with returnResult. The
 * last tests build FoodZuoFa, FoodZuoFaActivity and the dao directly.
 */
package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.TestSupport;
import com.bean.FoodBean;
import com.bean.FoodMode;
import com.bean.TableMode;
import com.dao.db.dao;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrilor.widget.CustomerRetreatFoodDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;
import stub.server.Store;
import stub.server.StubServer;

/** Ordering: menu, confirm and submit, order done, FoodZuoFaActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1024dp")
public class OrderingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.login("waiter1", "123456");
		// A fresh start of the app: no menu or set meals left over from another test's screens.
		DownfoodActivity.groupfoodModes = null;
		DownfoodActivity.taocanGroupfoodModes.clear();
	}

	@Test
	public void menuTakesTwoUnitsFindsByPinyinAndCountsSetMeals() throws Exception {
		DownfoodActivity df = openMenu("A01", R.id.table_option_empty_downfood_tv);
		ListView flat = flat(df);
		// Header row plus the four dishes that are not part of a set meal.
		assertEquals(5, flat.getAdapter().getCount());
		// Row 0 is the header, so child 1 is the first dish.
		View row = flat.getChildAt(1);
		// Adds one in the default unit, switches the row to 大份, and adds again. The row ends with
		// one of each unit, as the two labels show.
		row.findViewById(R.id.fooditemadaper_addfood).performClick();
		row.findViewById(R.id.rb_li).performClick();
		row.findViewById(R.id.fooditemadaper_addfood).performClick();
		assertEquals("份(1)", text(row, R.id.rb_xiao));
		assertEquals("大份(1)", text(row, R.id.rb_li));
		assertEquals("热菜:(2)  总计:76元", text(df, R.id.downfood_buyinfo_show));

		waitUntil(() -> true);
		((EditText) df.findViewById(R.id.downfood_search_foodname)).setText("gbjd");
		// "gbjd" matches the dish by the initials of its pinyin, so the list shrinks to the header
		// plus one dish.
		assertEquals(2, flat.getAdapter().getCount());
		assertEquals("宫保鸡丁", ((FoodMode) flat.getAdapter().getItem(1)).foodname);

		// Group 3 takes only two dishes, so the third tick is refused with a toast.
		ExpandableListView groups = setMeal(df, 3, 0, 1, 2);
		assertEquals("此套餐只能选择2份", ShadowToast.getTextOfLatestToast());
		// Collapsed first, because setMeal reads the grid at child group + 1. That child is the
		// grid only while no earlier group is expanded.
		groups.collapseGroup(3);
		setMeal(df, 4, 0);
		// Two hot dishes plus one of each set meal make up the counts shown.
		assertEquals("热菜:(2)  双人套餐:(1)  单人套餐:(1)  总计:196.0元", text(df, R.id.downfood_buyinfo_show));
	}

	@Test
	public void submitsANewOrderAndAddsFoodToADiningTable() throws Exception {
		DownfoodActivity df = openMenu("A01", R.id.table_option_empty_downfood_tv);
		flat(df).getChildAt(1).findViewById(R.id.fooditemadaper_addfood).performClick();
		flat(df).getChildAt(3).findViewById(R.id.fooditemadaper_addfood).performClick();
		// Dish rows 1 and 3 are added, plus a set meal of the first two dishes in group 3.
		setMeal(df, 3, 0, 1);
		SubTableActivity st = confirm(df);
		assertEquals("A01", text(st, R.id.subtable_textview_number));
		assertEquals("8.0", text(st, R.id.subtable_textview_teecoast));
		ListView cart = (ListView) st.findViewById(R.id.subtable_listview);
		assertEquals("双人套餐: 红烧肉+清炒时蔬+", text(cart.getChildAt(2), R.id.fooditemadaper_foodname));
		// Cart row 2 is the set meal. Its add button raises the set's count, which feeds the
		// totals checked after the submit.
		cart.getChildAt(2).findViewById(R.id.fooditemadaper_addfood).performClick();

		st.onClick_orderRemarks(null);
		IntentForResult ir = shadowOf(st).getNextStartedActivityForResult();
		RemarksActivity remarks = Robolectric.buildActivity(RemarksActivity.class, ir.intent).setup().get();
		View shaoyou = ((ViewGroup) remarks.findViewById(R.id.remaks_layoutbt_shao)).getChildAt(0);
		EditText remark = (EditText) remarks.findViewById(R.id.remarksutil_edtext);
		// A tap on the first tag of the 少 row puts its text into the remark.
		shaoyou.performClick();
		// A tag taken off again at the 12-character cap can be put back (it stayed marked as on).
		remark.append("快点上快点上快点上快");
		// With the remark at 12 characters, this tap leaves the text unchanged. After clearing, a
		// further tap puts 少油 back, and 快点上 follows it to give 少油快点上.
		shaoyou.performClick();
		assertEquals("快点上快点上快点上快", remark.getText().toString());
		remark.setText("");
		shaoyou.performClick();
		remark.append("快点上");
		remarks.ONCLICK_OK(null);
		// The remark reaches SubTableActivity only through this hand-delivered result.
		returnResult(st, ir, remarks);
		assertEquals("整单备注：少油快点上", text(st, R.id.subtable_textview_remaks));

		// Cooking method and special request of the first dish (FoodZuoFa).
		cart.getChildAt(0).findViewById(R.id.subtable_zuofa_ib).performClick();
		// The cooking-method button of cart row 0 has started FoodZuoFa for a result.
		ir = shadowOf(st).getNextStartedActivityForResult();
		FoodZuoFa zuofa = Robolectric.buildActivity(FoodZuoFa.class, ir.intent).setup().get();
		GridView choices = ((PullToRefreshGridView) zuofa.findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa))
				.getRefreshableView();
		// The methods tab shows three choices, with child 1 reading 中辣.
		waitUntil(() -> choices.getChildCount() == 3);
		assertEquals("中辣", text(choices.getChildAt(1), 0));
		choices.getChildAt(1).performClick();
		// Switching to the special-request tab reloads the grid, so the wait checks that child 1
		// now reads 少放盐.
		zuofa.findViewById(R.id.foodzuofa_teshuxuqiu).performClick();
		waitUntil(() -> choices.getChildCount() > 1 && "少放盐".equals(text(choices.getChildAt(1), 0)));
		choices.getChildAt(1).performClick();
		// This button ends FoodZuoFa with a result carrying both choices.
		zuofa.findViewById(R.id.orderoneinfo_cancelorder).performClick();
		returnResult(st, ir, zuofa);
		// The row shows the method and the request joined by "；".
		waitUntil(() -> "中辣；少放盐".equals(text(cart.getChildAt(0), R.id.subtable_zuofa_tv)));

		submit(st);
		assertEquals(CheckOrdersActivity.class.getName(),
				shadowOf(st).getNextStartedActivity().getComponent().getClassName());
		synchronized (Store.class) {
			JSONObject order = Store.currentOrder("1");
			// Table "1" moves to state 2 once it has an order.
			assertEquals(2, Store.table("1").getInt("state"));
			assertEquals("少油快点上", order.getString("remarks"));
			assertEquals("206", order.getString("total"));
			// totals 214 is the total of 206 plus the tea cost of 8.
			assertEquals("214", order.getString("totals"));
			assertEquals("8", order.getString("teacost"));
			JSONArray dishes = order.getJSONArray("orderinfor");
			// The dish's special request is stored in description and its method in fooddotype.
			assertEquals("宫保鸡丁 少放盐 中辣", dishes.getJSONObject(0).getString("foodname") + " "
					+ dishes.getJSONObject(0).getString("description") + " "
					+ dishes.getJSONObject(0).getString("fooddotype"));
			// A delta of 0 means the lines' price times number must add up to exactly the 206
			// total.
			assertEquals(206, sum(dishes), 0);
		}

		// A03 is already dining, so its dialog offers the dinner option and the confirmation title
		// becomes 加菜确认.
		df = openMenu("A03", R.id.table_option_dinner_downfood_tv);
		flat(df).getChildAt(2).findViewById(R.id.fooditemadaper_addfood).performClick();
		st = confirm(df);
		assertEquals("加菜确认", text(st, R.id.tv_title));
		submit(st);
		assertEquals("加菜成功", ShadowToast.getTextOfLatestToast());
		synchronized (Store.class) {
			// The added dish joins the table's existing order, whose lines must now add up to its
			// total of 86.
			JSONObject order = Store.order("20260101001");
			assertEquals("86", order.getString("total"));
			assertEquals(86, sum(order.getJSONArray("orderinfor")), 0);
		}

		// A05's untreated order takes what is ordered on the table.
		df = openMenu("A05", R.id.table_option_empty_downfood_tv);
		// Even through the empty-table option, the dish goes into A05's existing order, which then
		// has three lines.
		flat(df).getChildAt(2).findViewById(R.id.fooditemadaper_addfood).performClick();
		submit(confirm(df));
		synchronized (Store.class) {
			assertEquals(3, Store.order("20260101202").getJSONArray("orderinfor").length());
		}
	}

	@Test
	public void countsStayRightAfterASearchAndAFailedRefresh() throws Exception {
		DownfoodActivity df = openMenu("A01", R.id.table_option_empty_downfood_tv);
		// A pull to refresh that loads the menu again leaves no set meal chosen.
		setMeal(df, 3, 0, 2);
		df.onRefresh(null);
		waitUntil(() -> df.getTaocanGroupfoodModes().isEmpty());
		// Row 2 is added before the search and row 1 of the filtered list after it, so the totals
		// span both list states.
		flat(df).getChildAt(2).findViewById(R.id.fooditemadaper_addfood).performClick();
		waitUntil(() -> true);
		((EditText) df.findViewById(R.id.downfood_search_foodname)).setText("gbjd");
		waitUntil(() -> true);
		assertEquals(2, flat(df).getAdapter().getCount());
		flat(df).getChildAt(1).findViewById(R.id.fooditemadaper_addfood).performClick();
		// To the confirmation screen and back with its list.
		df.onClick_gosubtable(null);
		IntentForResult ir = shadowOf(df).getNextStartedActivityForResult();
		SubTableActivity st = Robolectric.buildActivity(SubTableActivity.class, ir.intent).setup().get();
		// Quitting the confirmation screen sets its result. returnResult hands it back, and each
		// dish must still count once, giving (2).
		st.onClick_SubTable_quit(null);
		returnResult(df, ir, st);
		assertEquals("热菜:(2)  总计:54元", text(df, R.id.downfood_buyinfo_show));
		// A pull to refresh whose reply is refused (the session ended) keeps the order.
		StubServer.logout("waiter1");
		// With the session gone, the refresh fails with a toast, and the counts already shown must
		// stay as they were.
		df.onRefresh(null);
		waitUntil(() -> "访问服务器出错！！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("热菜:(2)  总计:54元", text(df, R.id.downfood_buyinfo_show));
	}

	@Test
	public void weighedDishIgnoresALoneDecimalPointAndCanBeTakenOff() throws Exception {
		DownfoodActivity df = openMenu("A01", R.id.table_option_empty_downfood_tv);
		// Row 4 is the weighed dish, and adding it opens the weight dialog.
		flat(df).getChildAt(4).findViewById(R.id.fooditemadaper_addfood).performClick();
		// A lone "." sets no amount. weigh then reads the latest dialog again and confirms 1.5.
		weigh(".");
		weigh("1.5");
		assertEquals("海鲜:(1)  总计:102元", text(df, R.id.downfood_buyinfo_show));
		SubTableActivity st = confirm(df);
		ListView cart = (ListView) st.findViewById(R.id.subtable_listview);
		// The size button opens the weight dialog again, and a "." there must leave the total at
		// 102.
		cart.getChildAt(0).findViewById(R.id.fooditemadaper_foodsize).performClick();
		weigh(".");
		assertEquals("102", text(st, R.id.subtable_textview_allmoni));
		// Taken off (weight 0, the row stays), then submitted.
		cart.getChildAt(0).findViewById(R.id.fooditemadaper_refood).performClick();
		submit(st);

		// A tag taken off a remark the waiter shortened by hand.
		RemarksActivity remarks = Robolectric.buildActivity(RemarksActivity.class,
				new Intent().putExtra("RemarksUtil", "SubTable_table")).setup().get();
		// Built straight from an intent with the RemarksUtil extra, without a caller.
		View tag = ((ViewGroup) remarks.findViewById(R.id.remaks_layoutbt_shao)).getChildAt(0);
		tag.performClick();
		((EditText) remarks.findViewById(R.id.remarksutil_edtext)).setText("少");
		// After the text is cut down by hand to 少, the second tap must leave it as it is.
		tag.performClick();
		assertEquals("少", text(remarks, R.id.remarksutil_edtext));
	}

	@Test
	public void bookingOfOnlyASetMealEndsOnTheDoneScreen() throws Exception {
		TableMode t;
		synchronized (Store.class) {
			// Table "10" is turned into the same view the booking tab gets, read under the Store
			// lock.
			t = new TableMode(Store.tableView(Store.table("10")));
		}
		// As the booking tab hands it over.
		t.usersize = 5;
		// With downfoodstate 2 and the booking fields set, the done screen shows yudingdata[2] and
		// [3] and the teShuXuQiu text.
		t.downfoodstate = 2;
		t.yudingdata = new String[] { "2026年12月20日 18:30", "张三", "王先生", "13911112222", "王太太", "无" };
		t.teShuXuQiu = "靠窗";
		DownfoodActivity df = Robolectric.buildActivity(DownfoodActivity.class,
				new Intent().putExtra("intenttoDwonfood", t)).setup().get();
		waitUntil(() -> text(df, R.id.downfood_buyinfo_show).contains("总计"));
		setMeal(df, 3, 0, 2);
		SubTableActivity st = confirm(df);
		submit(st);
		SubOrderOkActivity done = Robolectric.buildActivity(SubOrderOkActivity.class,
				shadowOf(st).getNextStartedActivity()).setup().get();
		// The order number fills in asynchronously, so the test waits for it before looking up the
		// order.
		waitUntil(() -> text(done, R.id.orderoneinfo_ordernumbe).length() > 0);
		JSONObject order;
		synchronized (Store.class) {
			order = Store.order(text(done, R.id.orderoneinfo_ordernumbe));
		}
		// An ordertype of 1 marks a booking, and C03 is the position the done screen shows for
		// table "10".
		assertEquals(1, order.getInt("ordertype"));
		assertEquals("C03", text(done, R.id.orderoneinfo_position));
		assertEquals("5", text(done, R.id.suborderok_jiucanNum));
		assertEquals("王先生 13911112222 靠窗", text(done, R.id.orderoneinfo_username) + " "
				+ text(done, R.id.orderoneinfo_userphone) + " " + text(done, R.id.orderoneinfo_typeremaks));
		assertEquals(order.getString("total"), text(done, R.id.orderoneinfo_ordermoney));
		// The state label and its detail are checked as one joined string.
		assertEquals("预订，已选桌", text(done, R.id.orderoneinfo_orderstate)
				+ text(done, R.id.orderoneinfo_orderstate_info));
	}

	@Test
	public void menuDishesAreStoredInTheFoodTable() {
		FoodMode dish = new FoodMode();
		dish.foodid = 7;
		dish.foodname = "宫保鸡丁";
		dish.foodsetmeal = 1;
		Context app = RuntimeEnvironment.getApplication();
		// The dao writes to msd.db. A separate read-only handle then shows how the FoodMode fields
		// map to the foodid, foodName and isFoodSetMeal columns.
		new dao(app).insertDataToFoodTable(Collections.singletonList(dish));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("msd.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT foodid, foodName, isFoodSetMeal FROM foodTable", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("7 宫保鸡丁 1", c.getInt(0) + " " + c.getString(1) + " " + c.getInt(2));
		} finally {
			// The cursor is closed by try-with-resources, and the database here.
			db.close();
		}
	}

	@Test
	public void foodZuoFaActivityOpensWithTheDishMethods() {
		// The method string "微辣|中辣|" yields two grid items, so its trailing "|" adds no empty one.
		FoodBean food = new FoodBean("份", 1, 28, "宫保鸡丁", 1, "微辣|中辣|", null, "", 1, 1, 1, 0, "0.0", 0);
		FoodZuoFaActivity a = Robolectric.buildActivity(FoodZuoFaActivity.class,
				new Intent().putExtra("foodlist", food)).setup().get();
		assertEquals("备注、做法", text(a, R.id.system_toptextview));
		GridView grid = (GridView) a.findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("中辣", grid.getAdapter().getItem(1));
	}

	@Test
	public void customTextOfOneDishLeavesTheOtherDishAlone() {
		// The leading 自定义 becomes the custom button at grid index 0. Both dishes share the string,
		// but each must keep its own custom text.
		FoodBean a = new FoodBean("份", 1, 28, "宫保鸡丁", 1, "自定义|微辣|中辣|", null, "", 1, 1, 1, 0, "0.0", 0);
		FoodBean b = new FoodBean("份", 1, 26, "鱼香肉丝", 2, "自定义|微辣|中辣|", null, "", 1, 1, 1, 0, "0.0", 0);
		for (FoodBean f : new FoodBean[] { a, b }) {
			f.zuofaList = new ArrayList<String>();
			f.tsyqList = new ArrayList<String>();
		}
		// false runs the three steps on the methods tab, and true runs them on the special-request
		// tab.
		for (boolean request : new boolean[] { false, true }) {
			custom(a, request, "少放葱");
			custom(b, request, "多放葱");
			// Opened again, the first dish's custom button is on and takes off its own text.
			custom(a, request, null);
			// a ends with both lists empty and a count of 0, while b keeps its text in that tab's
			// list.
			assertEquals("[] [] 0", a.zuofaList + " " + a.tsyqList + " " + a.count);
			assertEquals("[多放葱]", (request ? b.tsyqList : b.zuofaList).toString());
		}
	}

	@Test
	public void methodsTabTakesALongerListOnTheWayBack() {
		FoodBean a = new FoodBean("份", 1, 28, "宫保鸡丁", 1, "微辣|中辣|特辣|", null, "", 1, 1, 1, 0, "0.0", 0);
		a.zuofaList = new ArrayList<String>();
		a.tsyqList = new ArrayList<String>();
		FoodZuoFa z = Robolectric.buildActivity(FoodZuoFa.class, new Intent().putExtra("foodlist", a)).setup().get();
		GridView choices = ((PullToRefreshGridView) z.findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa))
				.getRefreshableView();
		// The special-request tab is opened first, so the return trip to the methods tab reloads
		// that list.
		z.findViewById(R.id.foodzuofa_teshuxuqiu).performClick();
		waitUntil(() -> choices.getChildCount() > 1 && "少放盐".equals(text(choices.getChildAt(1), 0)));
		// Back on the methods tab the general list has four buttons, one more than the dish's own.
		z.findViewById(R.id.foodzuofa_zuofa).performClick();
		// On the return trip the methods tab shows four children, one more than the dish's three
		// methods, with 清炒 last.
		waitUntil(() -> choices.getChildCount() == 4 && "清炒".equals(text(choices.getChildAt(3), 0)));
	}

	/**
	 * Opens FoodZuoFa for the food, taps the custom button of the cooking methods or of the special
	 * requests, enters the text when one is given, saves and takes the lists back.
	 */
	private static void custom(FoodBean food, boolean request, String text) {
		// FoodZuoFa reads the dish from the "foodlist" extra, including the lists copied back by
		// earlier calls.
		FoodZuoFa z = Robolectric.buildActivity(FoodZuoFa.class, new Intent().putExtra("foodlist", food)).setup().get();
		GridView choices = ((PullToRefreshGridView) z.findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa))
				.getRefreshableView();
		if (request) {
			z.findViewById(R.id.foodzuofa_teshuxuqiu).performClick();
		}
		// Child 1's text shows which list has loaded: 微辣 on the methods tab, 少放盐 on the
		// special-request tab.
		waitUntil(() -> choices.getChildCount() > 1 && (request ? "少放盐" : "微辣").equals(text(choices.getChildAt(1), 0)));
		// Child 0 is the custom button. With text it opens a CustomerRetreatFoodDialog; with null
		// the tap only turns the button off again.
		choices.getChildAt(0).performClick();
		if (text != null) {
			CustomerRetreatFoodDialog d = (CustomerRetreatFoodDialog) ShadowDialog.getLatestDialog();
			d.getEditText().setText(text);
			d.findViewById(R.id.retreat_food_ok_btn).performClick();
		}
		// The result is copied into food, so the next call opens FoodZuoFa with these lists as a
		// caller's onActivityResult would.
		z.findViewById(R.id.orderoneinfo_cancelorder).performClick();
		Intent r = shadowOf(z).getResultIntent();
		food.zuofaList = r.getStringArrayListExtra("zuofaList");
		food.tsyqList = r.getStringArrayListExtra("tsyqList");
		food.count = r.getIntExtra("count", 0);
	}

	/** Taps the table on the home grid, then its dialog's ordering option, and opens the menu. */
	private static DownfoodActivity openMenu(String table, int option) {
		NewHomePageTabActivity home = Robolectric.buildActivity(NewHomePageTabActivity.class).setup().get();
		GridView g = (GridView) home.findViewById(R.id.newhomepage_tableinfo_gridview);
		// The grid fills asynchronously, so the test waits for at least one table.
		waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// The whole grid is scanned, and each tile with the name gets a click.
			if (table.equals(((TableMode) g.getAdapter().getItem(i)).name)) {
				g.performItemClick(null, i, 0);
			}
		}
		clearStarted(home); // the order check a submit opened before
		// option picks the entry in the table's dialog, for example the empty-table or dinner
		// ordering entry.
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		DownfoodActivity df = Robolectric.buildActivity(DownfoodActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The menu has loaded once its totals line contains 总计.
		waitUntil(() -> text(df, R.id.downfood_buyinfo_show).contains("总计"));
		return df;
	}

	private static ListView flat(DownfoodActivity df) {
		return ((PullToRefreshListView) df.findViewById(R.id.downfood_listview)).getRefreshableView();
	}

	/** Opens the set-meal group on the category list, ticks the dishes and confirms the set. */
	private static ExpandableListView setMeal(DownfoodActivity df, int group, int... dishes) {
		df.findViewById(R.id.downfood_expandablefood).performClick();
		ExpandableListView groups = (ExpandableListView) df.findViewById(R.id.downfood_expandablelistview);
		groups.expandGroup(group);
		waitUntil(() -> true);
		// getChildAt(group + 1) is the visible row after the group header. It is the grid only
		// while no earlier group is expanded.
		GridView grid = (GridView) groups.getChildAt(group + 1).findViewById(R.id.downfood_gv);
		for (int d : dishes) {
			grid.getChildAt(d).findViewById(R.id.taocan_checkbox).performClick();
		}
		// The confirm button sits on the group's header row at child index group.
		groups.getChildAt(group).findViewById(R.id.downfood_taocan_ok).performClick();
		waitUntil(() -> true);
		return groups;
	}

	/** Types the amount into the open weight dialog and confirms it. */
	private static void weigh(String amount) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_edittext)).setText(amount);
		// The positive button applies whatever amount was typed, including one the dialog ignores.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
	}

	private static SubTableActivity confirm(DownfoodActivity df) {
		df.onClick_gosubtable(null);
		Intent next = shadowOf(df).getNextStartedActivity();
		// Built from the started intent, without a result link. Callers that need the list back
		// use returnResult instead.
		SubTableActivity st = Robolectric.buildActivity(SubTableActivity.class, next).setup().get();
		waitUntil(() -> true);
		return st;
	}

	/** Taps 下单 and waits for the stand-in's answer. */
	private static void submit(SubTableActivity st) {
		clearStarted(st); // screens opened before (remarks, cooking methods)
		// A fresh View is passed as the clicked view instead of null.
		st.onClick_subtable(new View(st));
		// A new order starts the next screen, while adding to a dining table only shows the 加菜成功
		// toast. Either one ends the wait.
		waitUntil(() -> shadowOf(st).peekNextStartedActivity() != null
				|| "加菜成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Takes every screen started so far off the queue, so the next one read is new. */
	private static void clearStarted(Activity a) {
		// getNextStartedActivity removes the intent it returns, so the empty loop drains the queue
		// until it gets null.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	private static void returnResult(Activity caller, IntentForResult ir, Activity callee) {
		// The two activities were built separately, so the callee's result code and intent are
		// passed to the caller through receiveResult.
		shadowOf(caller).receiveResult(ir.intent, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	private static double sum(JSONArray dishes) throws Exception {
		double s = 0;
		for (int i = 0; i < dishes.length(); i++) {
			// Each line adds price times number: a line at 28 with number 2 adds 56.
			s += dishes.getJSONObject(i).getDouble("foodprice") * dishes.getJSONObject(i).getInt("foodnumber");
		}
		return s;
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(android.R.id.content), id);
	}

	/** The text of the view with this id inside v (0: v itself). */
	private static String text(View v, int id) {
		// An id of 0 is used for grid children, whose root view is the text view itself.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}
}
