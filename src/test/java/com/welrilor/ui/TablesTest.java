/*
 * Runs table operations from each table's option dialog against Store, and checks the result in
 * both Store's record and the grid's TableMode. A second test checks the update prompt and the
 * package download. Each step taps a cell and then an option in the dialog that opens, and waits
 * until Store and the adapter agree. The field home holds the newest screen from openHome, so
 * option, adapter and tableMode always act on it. Every test starts logged in as waiter1.
 */
package com.welrilor.ui;

import static com.TestSupport.text;
import static com.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MSDApplication;
import com.TestSupport;
import com.bean.TableMode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrilor.adapetr.NewHomePageGridViewAdapter;
import com.welrilor.widget.CustomerDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.JalleRio.R;
import stub.server.Store;

/** Table operations from the table dialog and the new-version check. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
	private NewHomePageTabActivity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.login("waiter1", "123456");
	}

	@Test
	public void tableOperationsChangeTheTableOnTheBackEnd() throws Exception {
		openHome();
		option("A01", R.id.table_option_empty_opentable_tv);
		// Waiting on both sides also checks that the screen refreshed after the call.
		waitUntil(() -> state("1") == 0 && tableMode("A01").status == 0);
		assertEquals(4, table("1").getInt("peoplenumber"));
		option("A01", R.id.table_option_dinner2_changepeoplenum_tv);
		// The people dialog is an AlertDialog whose positive button sends the number typed into
		// its edit text.
		AlertDialog people = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) people.findViewById(R.id.dialog_edittext)).setText("3");
		people.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> table("1").optInt("peoplenumber") == 3 && tableMode("A01").usersize == 3);

		// The table's QR code holds its text in UTF-8.
		option("A01", R.id.table_option_tablename_tv);
		// The QR image is the first child of the dialog content's first child; its pixels are read
		// back and decoded with ZXing, so the exact text, 一楼 included, must come through
		// unchanged.
		ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		Bitmap qr = ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("mid=1001&tid=1&tn=A01&type=0&dqpy=beijingshi_10&fn=一楼", new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		// The booked table's cell keeps one "*" before the booking's people however often it is drawn.
		assertEquals("客：王先生*6", customerLine("B01"));
		assertEquals("客：王先生*6", customerLine("B01"));

		// A fractional tea fee under a comma-decimal locale: changing a dining table's people
		// reached the back end (its "2,5" was parsed back and threw).
		Locale locale = Locale.getDefault();
		// The German locale formats 2.5 as 2,5, which is why Store's total must come back as 68.5
		// with a dot.
		Locale.setDefault(Locale.GERMANY);
		// Changes room 1's tea fee in the app's in-memory room data, not in Store.
		MSDApplication.getApp().getRoomById("1").teacost = "2.5";
		option("A03", R.id.table_option_dinner_changepeoplenum_tv);
		people = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) people.findViewById(R.id.dialog_edittext)).setText("4");
		people.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> table("3").optInt("peoplenumber") == 4);
		assertEquals("68.5", Store.currentOrder("3").getString("totals"));
		Locale.setDefault(locale);

		// Store knows each cell by its table id: A03 is 3, B02 is 7, A04 is 4, C01 is 8, C02 is 9,
		// B01 is 6 and A05 is 5.
		option("A03", R.id.table_option_dinner_payorder_tv);
		waitUntil(() -> state("3") == 6 && tableMode("A03").status == 6);
		option("B02", R.id.table_option_print_removebook_tv);
		confirm();
		waitUntil(() -> state("7") == 2 && tableMode("B02").status == 2);
		option("A04", R.id.table_option_dirty_cleartable_tv);
		waitUntil(() -> state("4") == 1 && tableMode("A04").status == 1);
		option("C01", R.id.table_option_repair_backoff_tv);
		waitUntil(() -> state("8") == 1 && tableMode("C01").status == 1);
		option("C02", R.id.table_option_dirty_unbind_tv);
		waitUntil(() -> state("9") == 1 && tableMode("C02").status == 1
				&& Store.list("weixincancels").length() == 1);
		option("B01", R.id.table_option_book_canclebook_tv);
		waitUntil(() -> "取消预订成功".equals(ShadowToast.getTextOfLatestToast()));
		// The cancelled booking's order 20260101002 gets orderstate 4; B01's table state is
		// checked only after the manual refresh below.
		assertEquals(4, Store.order("20260101002").getInt("orderstate"));
		home.findViewById(R.id.system_toprebt).performClick();
		waitUntil(() -> state("6") == 1 && tableMode("B01").status == 1);

		// Another device repaired A05 meanwhile: opening it is refused with the stand-in's reason.
		synchronized (Store.class) {
			// The grid still shows A05 as it was, so the opening option is still offered.
			table("5").put("state", 7);
		}
		option("A05", R.id.table_option_empty_opentable_tv);
		waitUntil(() -> "该桌台不能开台".equals(ShadowToast.getTextOfLatestToast()));
		// Store keeps state 7, so the refused open changed nothing.
		assertEquals(7, state("5"));
	}

	@Test
	public void newVersionPromptsAndDownloadsSameVersionDoesNot() throws Exception {
		// Makes Environment report mounted external storage for the download step below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Installed 1.0 (code 1) is newer than the forced floor 0.9.1: nothing to show.
		Store.data.getJSONObject("version").put("cver", "0.9.1");
		openHome();
		// Twenty rounds of idling and 50 ms sleeps give about a second for a version reply; the
		// test waits a fixed time because it expects nothing to appear.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Other dialogs may be the latest one; only a CustomerDialog counts as the update prompt.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomerDialog);

		// Raising vercode to 2, above the installed 1, is what makes the prompt appear.
		Store.data.getJSONObject("version").put("vercode", "2").put("ver", "1.1");
		openHome();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomerDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("更新提示", text(update, R.id.customer_dialog_tv_title));
		update.findViewById(R.id.customer_dialog_btn_positive).performClick();
		// peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must hold exactly the bytes Store serves for version 1.1.
		assertEquals("stand-in package 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	private void openHome() {
		home = Robolectric.buildActivity(NewHomePageTabActivity.class).setup().get();
		// Builds a new home screen and waits until its grid holds as many items as Store has
		// tables; earlier screens are not destroyed.
		waitUntil(() -> adapter().getCount() == Store.list("tables").length());
	}

	private NewHomePageGridViewAdapter adapter() {
		return (NewHomePageGridViewAdapter) ((GridView) home
				.findViewById(R.id.newhomepage_tableinfo_gridview)).getAdapter();
	}

	/** The table as the grid's adapter holds it. */
	private TableMode tableMode(String name) {
		for (TableMode t : adapter().getTableModes()) {
			if (name.equals(t.name)) {
				return t;
			}
		}
		throw new AssertionError(name);
	}

	/** Taps the table on the grid, then the option of its dialog. */
	private void option(String name, int id) {
		GridView g = (GridView) home.findViewById(R.id.newhomepage_tableinfo_gridview);
		// The grid position is the TableMode's index in the adapter's list; a null view and id 0
		// are passed, so only the position carries meaning.
		g.performItemClick(null, adapter().getTableModes().indexOf(tableMode(name)), 0);
		waitUntil(() -> true);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		waitUntil(() -> true);
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
	}

	/** The customer line of the table's cell, drawn afresh. */
	private String customerLine(String name) {
		int pos = adapter().getTableModes().indexOf(tableMode(name));
		// With no recycled view and no parent, getView builds the cell from scratch on every call.
		View v = adapter().getView(pos, null, null);
		return ((TextView) v.findViewById(R.id.newhomepage_customerinfo_tv)).getText().toString();
	}

	/**
	 * Returns Store's live record rather than a copy, so a put on the result changes Store itself.
	 */
	private static JSONObject table(String id) {
		synchronized (Store.class) {
			return Store.table(id);
		}
	}

	private static int state(String id) {
		return table(id).optInt("state");
	}
}
