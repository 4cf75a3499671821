package com.welrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.TestSupport;
import com.bean.OrderMode;
import com.util.OrderUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.JalleRio.R;
import stub.server.Store;
import stub.server.StubServer;

/** Takeaway order actions (J17), sell-off (J18) and waiter-service calls (J19). */
@RunWith(RobolectricTestRunner.class)
public class TakeawayTest {

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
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
	public void takeawayOrderGoesFromConfirmToPickupOrIsCancelled() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		String code = "20260101101";

		TakeOutOrderInfo a = open(code);
		a.findViewById(R.id.TakeOutOrderInfo_ok_tv).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("2", order(code).getString("trackingstate"));

		a = open(code);
		assertEquals("确认出餐", text(a, R.id.TakeOutOrderInfo_ok_tv));
		a.findViewById(R.id.TakeOutOrderInfo_ok_tv).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("3", order(code).getString("trackingstate"));

		a = open(code);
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
		pickup.setText("0000");
		d.findViewById(R.id.takeout_orderinfo_dialog_btn_ok).performClick();
		TestSupport.waitUntil(() -> "取餐码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, order(code).getInt("orderstate"));
		pickup.setText("6831");
		d.findViewById(R.id.takeout_orderinfo_dialog_btn_ok).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(2, order(code).getInt("orderstate"));

		a = open("20260101102");
		a.findViewById(R.id.TakeOutOrderInfo_cancel_tv).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(4, order("20260101102").getInt("orderstate"));
	}

	/** Opens the order's detail as the order list does, with the order as the stand-in holds it. */
	private TakeOutOrderInfo open(String code) throws Exception {
		OrderMode mode = OrderUtil.GETFOODMODE(order(code), 2, false);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TakeOutOrderInfo.class)
				.putExtra("OrderOneInfo", mode).putExtra("orderType", 1);
		TakeOutOrderInfo a = Robolectric.buildActivity(TakeOutOrderInfo.class, i).setup().get();
		TestSupport.waitUntil(() -> text(a, R.id.TakeOutOrderInfo_order_num).contains(code));
		return a;
	}

	private static JSONObject order(String code) throws Exception {
		synchronized (Store.class) {
			return new JSONObject(Store.order(code).toString());
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
