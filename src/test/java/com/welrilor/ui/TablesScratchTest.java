package com.welrilor.ui;

import static com.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.TestSupport;
import com.bean.TableMode;
import com.welrilor.adapetr.NewHomePageGridViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.JalleRio.R;

@RunWith(RobolectricTestRunner.class)
public class TablesScratchTest {
	@Test
	public void scratch() throws Exception {
		TestSupport.login("waiter1", "123456");
		NewHomePageTabActivity home = Robolectric.buildActivity(NewHomePageTabActivity.class).setup().get();
		GridView g = (GridView) home.findViewById(R.id.newhomepage_tableinfo_gridview);
		waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
		NewHomePageGridViewAdapter a = (NewHomePageGridViewAdapter) g.getAdapter();
		int pos = 0;
		for (TableMode t : a.getTableModes()) { if (t.name.equals("A05")) break; pos++; }
		g.performItemClick(null, pos, 0);
		waitUntil(() -> true);
		Dialog tod = ShadowDialog.getLatestDialog();
		System.out.println("DBG people=" + ((android.widget.TextView) tod.findViewById(R.id.table_option_people_et)).getText());
		tod.findViewById(R.id.table_option_pluspeople_imgv).performClick();
		System.out.println("DBG people+=" + ((android.widget.TextView) tod.findViewById(R.id.table_option_people_et)).getText());
		tod.findViewById(R.id.table_option_tablename_tv).performClick();
		waitUntil(() -> true);
		Dialog qr = ShadowDialog.getLatestDialog();
		ImageView iv = (ImageView) ((FrameLayout) shadowOf(qr).getView()).getChildAt(0);
		System.out.println("DBG qr=" + (qr != tod) + " bitmap=" + iv.getDrawable());
		qr.dismiss();
		tod.findViewById(R.id.table_option_empty_booktable_tv).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		System.out.println("DBG started=" + i.getComponent().getClassName());
		YudingOrderTabActivity y = Robolectric.buildActivity(YudingOrderTabActivity.class, i).setup().get();
		System.out.println("DBG table=" + ((EditText) y.findViewById(R.id.yudingorder_edittable)).getText());
	}
}
