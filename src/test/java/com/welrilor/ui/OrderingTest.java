package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;

/** Ordering: menu (J8), confirm and submit (J9), order done (J10), cooking methods (J30). */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
	private NewHomePageTabActivity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.login("waiter1", "123456");
	}

	@Test
	public void menu() throws Exception {
		DownfoodActivity df = openMenu("A01", R.id.table_option_empty_downfood_tv);
		ListView flat = ((PullToRefreshListView) df.findViewById(R.id.downfood_listview)).getRefreshableView();
		System.out.println("DBG count=" + flat.getAdapter().getCount() + " children=" + flat.getChildCount());
		for (int i = 0; i < flat.getChildCount(); i++) {
			View v = flat.getChildAt(i);
			TextView n = (TextView) v.findViewById(R.id.fooditemadaper_foodname);
			System.out.println("DBG row " + i + " " + (n == null ? null : n.getText()));
		}
		for (int i = 1; i < flat.getAdapter().getCount(); i++) {
			System.out.println("DBG item " + i + " " + ((com.bean.FoodMode) flat.getAdapter().getItem(i)).foodname);
		}
		View row = flat.getChildAt(1);
		row.findViewById(R.id.fooditemadaper_addfood).performClick();
		waitUntil(() -> true);
		System.out.println("DBG buy=" + text(df, R.id.downfood_buyinfo_show));
		row = flat.getChildAt(1);
		row.findViewById(R.id.rb_li).performClick();
		row.findViewById(R.id.fooditemadaper_addfood).performClick();
		waitUntil(() -> true);
		System.out.println("DBG buy=" + text(df, R.id.downfood_buyinfo_show));
		row = flat.getChildAt(1);
		System.out.println("DBG rb " + ((TextView) row.findViewById(R.id.rb_xiao)).getText() + " " + ((TextView) row.findViewById(R.id.rb_li)).getText());
		((EditText) df.findViewById(R.id.downfood_search_foodname)).setText("gbjd");
		waitUntil(() -> true);
		System.out.println("DBG search " + flat.getAdapter().getCount() + " " + ((com.bean.FoodMode) flat.getAdapter().getItem(1)).foodname);
		((EditText) df.findViewById(R.id.downfood_search_foodname)).setText("");
		waitUntil(() -> true);
		df.findViewById(R.id.downfood_expandablefood).performClick();
		android.widget.ExpandableListView ex = (android.widget.ExpandableListView) df.findViewById(R.id.downfood_expandablelistview);
		ex.expandGroup(0);
		waitUntil(() -> true);
		dump(ex);
		View r1 = ex.getChildAt(1);
		r1.findViewById(R.id.rb_li).performClick();
		r1.findViewById(R.id.fooditemadaper_addfood).performClick();
		waitUntil(() -> true);
		dump(ex);
		r1 = ex.getChildAt(1);
		r1.findViewById(R.id.fooditemadaper_refood).performClick();
		System.out.println("DBG after minus immediate: " + ((TextView) r1.findViewById(R.id.rb_li)).getText()+ " / " + ((TextView) r1.findViewById(R.id.rb_xiao)).getText());
		waitUntil(() -> true);
		dump(ex);
		System.out.println("DBG buy=" + text(df, R.id.downfood_buyinfo_show));
		// F5: 份 and 大份 both 1 now; pick 大份, take it to 0, then minus once more with count shown
		r1 = ex.getChildAt(1);
		r1.findViewById(R.id.fooditemadaper_refood).performClick();
		waitUntil(() -> true);
		dump(ex);
		r1 = ex.getChildAt(1);
		System.out.println("DBG refood vis " + r1.findViewById(R.id.fooditemadaper_refood).getVisibility());
		r1.findViewById(R.id.fooditemadaper_refood).performClick();
		waitUntil(() -> true);
		dump(ex);
		ex.collapseGroup(0);
		ex.expandGroup(3);
		ex.expandGroup(4);
		waitUntil(() -> true);
		dump(ex);
		android.widget.GridView gv = (android.widget.GridView) ex.getChildAt(4).findViewById(R.id.downfood_gv);
		for (int i = 0; i < 3; i++) { gv.getChildAt(i).findViewById(R.id.taocan_checkbox).performClick(); waitUntil(() -> true); System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast()); }
		ex.getChildAt(3).findViewById(R.id.downfood_taocan_ok).performClick();
		waitUntil(() -> true);
		System.out.println("DBG buy=" + text(df, R.id.downfood_buyinfo_show) + " money=" + df.foodMoney);
		dump(ex);
		ex.collapseGroup(3);
		waitUntil(() -> true);
		dump(ex);
		gv = (android.widget.GridView) ex.getChildAt(5).findViewById(R.id.downfood_gv);
		gv.getChildAt(0).findViewById(R.id.taocan_checkbox).performClick();
		ex.getChildAt(4).findViewById(R.id.downfood_taocan_ok).performClick();
		waitUntil(() -> true);
		System.out.println("DBG buy=" + text(df, R.id.downfood_buyinfo_show) + " money=" + df.foodMoney);
	}

	@Test
	public void submit() throws Exception {
		DownfoodActivity df = openMenu("A01", R.id.table_option_empty_downfood_tv);
		ListView flat = ((PullToRefreshListView) df.findViewById(R.id.downfood_listview)).getRefreshableView();
		flat.getChildAt(1).findViewById(R.id.fooditemadaper_addfood).performClick();
		flat.getChildAt(3).findViewById(R.id.fooditemadaper_addfood).performClick();
		waitUntil(() -> true);
		df.findViewById(R.id.downfood_expandablefood).performClick();
		android.widget.ExpandableListView ex = (android.widget.ExpandableListView) df.findViewById(R.id.downfood_expandablelistview);
		ex.expandGroup(3);
		waitUntil(() -> true);
		android.widget.GridView gv = (android.widget.GridView) ex.getChildAt(4).findViewById(R.id.downfood_gv);
		gv.getChildAt(0).findViewById(R.id.taocan_checkbox).performClick();
		gv.getChildAt(1).findViewById(R.id.taocan_checkbox).performClick();
		ex.getChildAt(3).findViewById(R.id.downfood_taocan_ok).performClick();
		waitUntil(() -> true);
		System.out.println("DBG buy=" + text(df, R.id.downfood_buyinfo_show));
		df.findViewById(R.id.downfood_buyinfo_show);
		df.onClick_gosubtable(null);
		org.robolectric.shadows.ShadowActivity.IntentForResult ir = shadowOf(df).getNextStartedActivityForResult();
		SubTableActivity st = Robolectric.buildActivity(SubTableActivity.class, ir.intent).setup().get();
		ListView cart = (ListView) st.findViewById(R.id.subtable_listview);
		waitUntil(() -> true);
		for (int id : new int[] { R.id.tv_title, R.id.subtable_textview_floor, R.id.subtable_textview_room, R.id.subtable_textview_number, R.id.subtable_textview_usersize, R.id.subtable_textview_teecoast, R.id.subtable_fuwufei_tv, R.id.subtable_textview_allmoni, R.id.subtable_textview_totalcount })
			System.out.println("DBG st " + text(st, id));
		for (int i = 0; i < cart.getChildCount(); i++)
			System.out.println("DBG cart " + ((TextView) cart.getChildAt(i).findViewById(R.id.fooditemadaper_foodname)).getText() + " x" + ((TextView) cart.getChildAt(i).findViewById(R.id.fooditemadaper_foodsize)).getText());
		System.out.println("DBG cart count " + cart.getAdapter().getCount() + " h=" + cart.getHeight());
		// set meal twice
		cart.getChildAt(2).findViewById(R.id.fooditemadaper_addfood).performClick();
		waitUntil(() -> true);
		System.out.println("DBG st total " + text(st, R.id.subtable_textview_totalcount));
		// remark
		st.onClick_orderRemarks(null);
		ir = shadowOf(st).getNextStartedActivityForResult();
		RemarksActivity ra = Robolectric.buildActivity(RemarksActivity.class, ir.intent).setup().get();
		((ViewGroup) ra.findViewById(R.id.remaks_layoutbt_shao)).getChildAt(0).performClick();
		((EditText) ra.findViewById(R.id.remarksutil_edtext)).append("快点上");
		System.out.println("DBG ra box " + ((EditText) ra.findViewById(R.id.remarksutil_edtext)).getText());
		ra.ONCLICK_OK(null);
		shadowOf(st).receiveResult(ir.intent, shadowOf(ra).getResultCode(), shadowOf(ra).getResultIntent());
		System.out.println("DBG st remark " + text(st, R.id.subtable_textview_remaks));
		// cooking method
		cart.getChildAt(0).findViewById(R.id.subtable_zuofa_ib).performClick();
		ir = shadowOf(st).getNextStartedActivityForResult();
		FoodZuoFa zf = Robolectric.buildActivity(FoodZuoFa.class, ir.intent).setup().get();
		android.widget.GridView zg = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) zf.findViewById(R.id.foodzuofaactivity_gv_categoryZuoFa)).getRefreshableView();
		waitUntil(() -> zg.getChildCount() > 0);
		for (int i = 0; i < zg.getChildCount(); i++) System.out.println("DBG zf " + ((TextView) zg.getChildAt(i)).getText());
		zg.getChildAt(1).performClick();
		zf.findViewById(R.id.foodzuofa_teshuxuqiu).performClick();
		waitUntil(() -> zg.getChildCount() > 0 && "少放盐".equals(((TextView) zg.getChildAt(1)).getText().toString()));
		zg.getChildAt(1).performClick();
		System.out.println("DBG zf display " + text(zf, R.id.display));
		zf.findViewById(R.id.orderoneinfo_cancelorder).performClick();
		shadowOf(st).receiveResult(ir.intent, shadowOf(zf).getResultCode(), shadowOf(zf).getResultIntent());
		waitUntil(() -> true);
		System.out.println("DBG cart zuofa " + ((TextView) cart.getChildAt(0).findViewById(R.id.subtable_zuofa_tv)).getText());
		st.onClick_subtable(st.findViewById(R.id.subtable_textview_totalcount));
		waitUntil(() -> shadowOf(st).peekNextStartedActivity() != null);
		System.out.println("DBG next " + shadowOf(st).getNextStartedActivity());
		synchronized (stub.server.Store.class) {
			System.out.println("DBG order " + stub.server.Store.currentOrder("1"));
			System.out.println("DBG table " + stub.server.Store.table("1"));
		}
	}

	private static void dump(ViewGroup ex) {
		for (int i = 0; i < ex.getChildCount(); i++) {
			View v = ex.getChildAt(i);
			StringBuilder b = new StringBuilder("DBG ex " + i);
			for (int id : new int[] { R.id.downfood_groupview_name, R.id.fooditemadaper_foodname, R.id.rb_xiao, R.id.rb_li, R.id.fooditemadaper_foodsize, R.id.tv_daxiao, R.id.fooditemadaper_foodprice }) {
				View t = v.findViewById(id);
				if (t != null) b.append(" | ").append(((TextView) t).getText()).append(t.getVisibility() == 0 ? "" : "(h)");
			}
			android.widget.GridView gv = (android.widget.GridView) v.findViewById(R.id.downfood_gv);
			if (gv != null) b.append(" grid children=" + gv.getChildCount());
			System.out.println(b);
		}
	}

	/** Taps the table on the home grid, then the dialog's ordering option, and opens the menu. */
	private DownfoodActivity openMenu(String table, int option) {
		home = Robolectric.buildActivity(NewHomePageTabActivity.class).setup().get();
		android.widget.GridView g = (android.widget.GridView) home.findViewById(R.id.newhomepage_tableinfo_gridview);
		waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
		int pos = -1;
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (table.equals(((com.bean.TableMode) g.getAdapter().getItem(i)).name)) {
				pos = i;
			}
		}
		g.performItemClick(null, pos, 0);
		waitUntil(() -> true);
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		DownfoodActivity df = Robolectric.buildActivity(DownfoodActivity.class, intent).setup().get();
		waitUntil(() -> text(df, R.id.downfood_buyinfo_show).contains("总计"));
		return df;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
