/*
 * Lets the user search orders by one of four fields and an optional time range, then opens the
 * result list. A spinner sets the search type. Two buttons each open a date dialog followed by a
 * time dialog, which fill the start or end field after checking the value against today or against
 * the chosen start. The search button builds a query URL from the keyword, the type and, when both
 * times are set, the range. It fetches the URL on a new thread and either hands the JSON to the
 * order list screen or shows the returned message.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.util.ViewTool;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderListActivity extends BaseActivity {
	int searchTypeIndex;
	/**
	 * Slot 0 holds the picked date and slot 1 the picked time; the listeners of the latest dialog
	 * pair share both slots.
	 */
	String[] datatime = new String[2];
	boolean isstart = true;
	TextView starttime, endtime;
	EditText editText;
	/**
	 * Captured once in onCreate, so the dialog defaults and the today check use the moment the
	 * screen opened.
	 */
	Calendar calendar;
	/**
	 * Start text as read when the end dialog opens; onTimeSet compares the chosen end against this
	 * copy.
	 */
	String starttimestr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistsearchactivity);
		calendar = Calendar.getInstance();
		((TextView) findViewById(R.id.system_toptextview)).setText("搜索");
		Spinner spinner = (Spinner) findViewById(R.id.orderlistsearch_allspinner);
		starttime = (TextView) findViewById(R.id.orderlistsearch_starttime);
		endtime = (TextView) findViewById(R.id.orderlistsearch_endtime);
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new String[] { "订单号",
						"手机", "姓名", "桌台" }));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the searchtype array in the search handler, so the spinner
				// entries' order must match that array.
				searchTypeIndex = position;
			}
		});
		editText = (EditText) findViewById(R.id.orderlistsearch_alledit);
	}

	public void onClick_showdialogtimetrue(View v) {
		showdialogtime(true);
	}

	public void onClick_showdialogtimefalse(View v) {
		showdialogtime(false);
	}

	private void showdialogtime(final boolean isstart) {
		if (!isstart) {
			starttimestr = ((TextView) findViewById(R.id.orderlistsearch_starttime))
					.getText().toString();
			// An empty or one-character start field blocks the end picker, since there is no start
			// to compare the end against.
			if (starttimestr.length() <= 1) {
				ViewTool.toast("请先填写开始日期");
				return;
			}
		}
		TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Minutes are not zero-padded, so 9:05 is stored as "9:5".
				datatime[1] = hourOfDay + ":" + minute;
				if (isstart) {
					// The lower bound is today's date at 0:0, so any time earlier today still
					// passes.
					if (MainApplication.gettruetime(datatime[0], datatime[1]) < MainApplication
							.gettruetime(
									calendar.get(Calendar.YEAR) + "年"
											+ (calendar.get(Calendar.MONTH) + 1)
											+ "月"
											+ calendar.get(Calendar.DAY_OF_MONTH)
											+ "日", "0:0")) {
						ViewTool.toast("起始日期不能小于今日");
						starttime.setText("");
					} else
						starttime.setText(datatime[0] + " " + datatime[1]);
				} else {
					// The end must be strictly later than the start; an end equal to the start is
					// rejected and cleared.
					if (MainApplication.gettruetime(datatime[0], datatime[1]) > MainApplication
							.gettruetime(starttimestr, "")) {
						endtime.setText(datatime[0] + " " + datatime[1]);
					} else {
						ViewTool.toast("结束日期必须大于起始日期");
						endtime.setText("");
					}
				}
			}
		};
		final TimePickerDialog timeDialog = new TimePickerDialog(this,
				onTimeSet, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so March arrives as 2 and is stored as 3.
				datatime[0] = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth
						+ "日";
				// The time dialog opens only after a date is chosen, so datatime[0] is set before
				// onTimeSet reads it.
				timeDialog.show();
			}
		};
		Dialog dialog = new DatePickerDialog(this, onDateSet,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Any key on either dialog closes both dialogs and clears the end field, even
				// while a start is being picked; returning true consumes the key.
				dialog.dismiss();
				timeDialog.dismiss();
				endtime.setText("");
				return true;
			}
		};
		dialog.show();
		dialog.setOnKeyListener(keyListener);
		timeDialog.setOnKeyListener(keyListener);
	}

	@Override
	public Activity addActivity() {
		return SearchOrderListActivity.this;
	}

	public void onClick_orderlistsearch_syso(View v) {
		if (TextUtils.isEmpty(editText.getText().toString())) {
			ViewTool.toast("请填写手机号或订单号或姓名或桌台号！！！");
		} else {
			String url = "index.php?m=appuserorders&c=orders&a=ordersearch&";
			// Worked case: spinner position 0 sends searchtype=2, and position 1 sends
			// searchtype=1.
			String searchtype[] = new String[] { "2", "1", "3", "4" };
			// 1经手机号 2经单号 3姓名 4桌台
			url += "searchtype=" + searchtype[searchTypeIndex] + "&keyword="
					+ viewTool.encode(MainApplication.dell_replaceBlank(editText.getText().toString().trim()));
			viewTool.showloading_dialog(SearchOrderListActivity.this);
			MaShangDianHandler maShangdianHandler=new MaShangDianHandler(new InterfaceMaShangDian() {

				@Override
				public void Control(boolean key, JSONObject jsonObject)
						throws JSONException {
					// Closed on both branches, so the loading dialog opened before the request
					// does not stay up.
					viewTool.dismiss_loadingdialog();
					if (key) {
						Intent intent = new Intent(SearchOrderListActivity.this,
								OrderList.class);
						// The whole response goes to OrderList as a string extra under this key.
						intent.putExtra("Orderlooks", jsonObject.toString());
						SearchOrderListActivity.this.startActivity(intent);
					} else {
						ViewTool.toast(jsonObject.getString("msg"));
					}
				}
			});
			String starttimestr = starttime
					.getText().toString();
			String endtimestr = endtime.getText().toString();
			// The range is sent only when both fields are filled; a start or end alone is ignored.
			if (starttimestr.length() > 0 && endtimestr.length() > 0)
				url += "&istime=1"
						+ "&starttime="
						+ MainApplication.gettruetime(starttimestr, "")
						+ "&endtime="
						+ MainApplication.gettruetime(endtimestr, "");
			viewTool.log(url);
			// The request runs on a new thread, with the handler passed in for the response.
			new Thread(new OpenUrlGetJson(url, maShangdianHandler,
					0)).start();
		}
	}
}
