/*
 * Collects a table reservation form, then either submits it as an order request or hands it to the
 * food ordering screen. The table comes from the launching intent's "tableInfo" extra or back from
 * OrderTableShow through onActivityResult. The meal time is built by a date dialog that chains
 * into a time dialog, sharing the datatime array. Special requirements return through the static
 * MainApplication.RESULT_YUDING_TESHUXUQIU, and every method shares the selected TableMode in
 * mode. Submitting builds a query path and runs OpenUrlGetJson on a new thread, with the outcome
 * reaching the InterfaceMaShangDian callback.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.OrderFoodSet_Intendata;
import com.bean.OrderMode;
import com.bean.TableMode;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

// 订单预定提交登记预订信息界面
public class YudingOrderTabActivity extends BaseActivity implements
		View.OnClickListener {
	private TableMode mode;
	private String teShuXuQiu = "teShuXuQiu";
	// 输入框合集
	EditText[] editTexts = new EditText[6];
	/**
	 * Index order used throughout: 0 name, 1 phone, 2 meal time, 3 party size, 4 table, 5 server.
	 */
	int[] editTextIds = { R.id.yudingorder_editname, R.id.yudingorder_phone,
			R.id.yudingorder_edittime, R.id.yudingorder_editusersize,
			R.id.yudingorder_edittable, R.id.yudingorder_editserver };
	EditText yudingorder_teshuxuqiu;

	private TextView yudingorder_invoice, yudingorder_dingtairen;
	/**
	 * Slot 0 holds the date as year年month月day日 and slot 1 holds the time as hour:minute without
	 * zero padding, so 9:05 becomes "9:5".
	 */
	String datatime[] = new String[2];

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MainApplication.RESULT_YUDINGXUANZUO:
			if (data != null) {
				// The returned table replaces mode, so later submissions use this table's id. For
				// example, names {"A","B"} with name "3" shows "A-B-3".
				mode = (TableMode) data.getSerializableExtra("OrderOneInfo_mode");
				String tableName = mode.type.names[0] + "-" + mode.type.names[1]
						+ "-" + mode.name;
				viewTool.toast("选择了:" + tableName);
				editTexts[4].setText(tableName);
			}
			break;
		case MainApplication.RESULT_YUDINGTESHUXUQIU:
			if (data != null) {
				// Only text longer than one character is shown; empty or single-character text
				// becomes "无".
				if(MainApplication.RESULT_YUDING_TESHUXUQIU.length()>1){
					yudingorder_teshuxuqiu.setText(MainApplication.RESULT_YUDING_TESHUXUQIU);
				}else{
					yudingorder_teshuxuqiu.setText("无");
				}
				
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yudingorder);
		// The back button stays hidden unless a table arrived with the intent.
		findViewById(R.id.system_quitback).setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null) {
			mode = (TableMode) intent.getSerializableExtra("tableInfo");
			if (mode != null) {
				findViewById(R.id.system_quitback)
						.setVisibility(View.VISIBLE);
			}
		}
		((TextView) findViewById(R.id.system_toptextview)).setText("预订信息");
		yudingorder_teshuxuqiu = (EditText) findViewById(R.id.yudingorder_teshuxuqiu);
		yudingorder_dingtairen = (TextView) findViewById(R.id.yudingorder_dingtairen);
		yudingorder_invoice = (TextView) findViewById(R.id.yudingorder_invoice);
		findViewById(R.id.system_quitback).setOnClickListener(this);
		for (int i = 0; i < editTexts.length; i++)
			editTexts[i] = (EditText) findViewById(editTextIds[i]);
		// The time and table fields are disabled so they can only be filled by the date/time
		// dialogs and the table picker.
		editTexts[2].setEnabled(false);
		editTexts[4].setEnabled(false);

		if (mode != null) {
			if (mode.type.names.length > 0) {
				editTexts[4].setText(mode.type.names[0] + "-"
						+ mode.type.names[1] + "-" + mode.name);

			}

		}
	}

	// 校验输入后进入选择台位界面
	public void onClick_gettable(View v) {
		// The phone is checked before the time. checkInfo returns true when something is wrong, so
		// true means stop.
		if (!MainApplication.getuserphoenistrue(editTexts[1].getText()
				.toString())) {
			viewTool.toast("您填写的手机号码格式有误！请从新输入！");
			return;
		}
		if (checkInfo()) {
			return;
		}
		Intent intent = new Intent(this, OrderTableShow.class);
		OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
		intendata.ordercode = "";
		// The time field already holds "date time", so it is passed whole with an empty time part.
		intendata.usetime = MainApplication.gettruetime(editTexts[2].getText()
				.toString(), "");
		intent.putExtra("OrderTableShow", intendata);
		intendata.intentdatatype = 2;
		this.startActivityForResult(intent, MainApplication.RESULT_YUDINGXUANZUO);// 进入选择台位的类表
	}

	// 检查用户输入的值
	private boolean checkInfo() {
		// An empty field fails here; one character also fails.
		if (editTexts[2].getText().toString().length() <= 1) {
			viewTool.toast("请填写用餐时间！");
			return true;
		}
		// gettruetime is compared with System.currentTimeMillis()/1000, so it is treated as epoch
		// seconds. 1800 s is 30 minutes: a booking at now+1700 gives now-100, which is rejected.
		if (MainApplication.gettruetime(
				editTexts[2].getText().toString(), "")
				- 1800 < (System.currentTimeMillis() / 1000)) {
			ViewTool.toast("预订的用餐时间必须比当前时间晚半个小时以上！");
			return true;
		}
		return false;
	}

	// 输入特殊需求
	public void onClick_teShuXuQiu(View v) {
		Intent intent = new Intent(this, OrderSpecialRequirementsActivity.class);
		intent.putExtra("OrderSpecialRequirements", teShuXuQiu);
		this.startActivityForResult(intent, MainApplication.RESULT_YUDINGTESHUXUQIU);

	}

	// 选择时间
	public void onClick_editeattime(View v) {
		if (editTexts == null) {
			return;
		}
		TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				datatime[1] = hourOfDay + ":" + minute;
				long nowtime = System.currentTimeMillis() / 1000;
				long yudingtime = MainApplication.gettruetime(
						datatime[0], datatime[1]) - 1800;
				// This applies the same 30-minute rule as checkInfo. A rejected time clears the
				// field, so a submit then fails the empty check.
				if (yudingtime >= nowtime) {
					editTexts[2].setText(datatime[0]
							+ " " + datatime[1]);
				} else {
					ViewTool.toast("预订的用餐时间必须比当前时间晚半个小时以上！");
					editTexts[2].setText("");
				}

			}
		};
		Calendar calendar = Calendar.getInstance();
		final TimePickerDialog timeDialog = new TimePickerDialog(this, onTimeSet,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);

		DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1.
				datatime[0] = year + "年" + (monthOfYear + 1) + "月"
						+ dayOfMonth + "日";

				// The time dialog opens only after a date is set, so datatime[0] is filled before
				// onTimeSet reads it.
				timeDialog.show();
			}
		};
		final Dialog dateDialog = new DatePickerDialog(this, onDateSet,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Any key on either dialog, Back included, closes both and clears the time. Returning true
		// consumes the key.
		DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dialog.dismiss();
				timeDialog.dismiss();
				editTexts[2].setText("");
				return true;
			}
		};
		dateDialog.show();
		dateDialog.setOnKeyListener(onKeyListener);
		timeDialog.setOnKeyListener(onKeyListener);
	}

	// 提交预定请求
	public void onClick_yudingsuborder(View v) {
		// All six fields must be non-empty; fields 2 and 4 can only be filled by the pickers.
		for (EditText edit : editTexts) {
			if (edit.getText().toString().length() <= 0) {
				viewTool.toast("请填写完整信息");
				return;
			}
		}
		// Only the literal "0" is rejected; text such as "00" passes this check.
		if (editTexts[3].getText().toString().equals("0")) {
			viewTool.toast("人数不能为0");
			return;
		}

		String path = "index.php?m=projectwrite&c=orders&a=merchantsmemberorderd&floorid=0&foodparas=0&roomid=0&total=0&actualtotal=0&servicescost=0.2&useraddress=0";
		path += "&reservationsperson="
				+ viewTool.encode(yudingorder_dingtairen.getText().toString());
		path += "&invoice="
				+ viewTool.encode(yudingorder_invoice.getText().toString());
		// remarks is always "无"; the typed special requirements go in reserveask instead.
		path += "&ordertype=1&dinnertableid=" + mode.id + "&remarks="
				+ viewTool.encode("无");
		path += "&peoplenumber=" + editTexts[3].getText().toString();
		// The meal time is sent as seconds, the same value checkInfo validates.
		path += "&usedatetime="
				+ MainApplication.gettruetime(
						editTexts[2].getText().toString(), "");
		path += "&waiter="
				+ viewTool.encode(editTexts[5].getText().toString());
		path += "&waiterid=1";
		path += "&usertel=" + editTexts[1].getText().toString();
		path += "&reserveask="
				+ viewTool.encode(yudingorder_teshuxuqiu.getText().toString());
		path += "&userrealname="
				+ viewTool.encode(editTexts[0].getText().toString());
		LogUtil.d("发票----------"+yudingorder_invoice.getText().toString());
		
		viewTool.log(path);
		viewTool.showloading_dialog(this);
		InterfaceMaShangDian callback = new InterfaceMaShangDian() {
			@Override
			public void Control(boolean state, JSONObject json)
					throws JSONException {
				// The loading dialog is dismissed first, whatever the outcome.
				viewTool.dismiss_loadingdialog();
				if (state == true) {
					viewTool.toast("订单提交成功!");
					Intent intent = new Intent(YudingOrderTabActivity.this,
							SubOrderOkActivity.class);
					OrderMode order = new OrderMode();
					// The server response must carry order_sn; the confirmation screen receives it
					// along with the reserved table.
					order.orderId = json.getString("order_sn");
					order.ordertype = 1;
					intent.putExtra("SubOrderOk", order);
					intent.putExtra("dinnertableid", YudingOrderTabActivity.this.mode);
					MainApplication.RESULT_YUDING_TESHUXUQIU = "";
					startActivity(intent);
					// After success the form is emptied, but mode keeps the chosen table.
					yudingorder_dingtairen.setText("");
					for (int i = 0; i < editTexts.length; i++)
						editTexts[i].setText("");
					yudingorder_teshuxuqiu.setText("无");
				} else {
					viewTool.toast("订单提交失败!");
				}
				// The static requirement text is cleared after success and after failure alike, so
				// the next reservation starts empty.
				MainApplication.RESULT_YUDING_TESHUXUQIU="";
			}
		};
		OpenUrlGetJson open = new OpenUrlGetJson(path, new MaShangDianHandler(
				callback), 0);
		// The request runs off the UI thread, so the screen stays responsive while it waits.
		new Thread(open).start();

	}

	// 进入点菜界面
	public void onClick_yudinggodownfood(View v) {
		for (EditText edit : editTexts) {
			if (edit.getText().toString().length() <= 0) {
				viewTool.toast("请填写完整信息");
				return;
			}
		}
		// Unlike submitting, this path does not check the 30-minute rule but does check the phone
		// format.
		if (!MainApplication.getuserphoenistrue(editTexts[1].getText()
				.toString())) {
			viewTool.toast("您填写的手机号码格式有误！请从新输入！");
			return;
		}
		if (editTexts[3].getText().toString().equals("0")) {
			viewTool.toast("人数不能为0");
			return;
		}
		Intent intent = new Intent(this, DownfoodActivity.class);
		mode.usersize = new Integer(editTexts[3].getText().toString());
		mode.downfoodstate = 2;
		// yudingdata slots: 0 time, 1 server, 2 name, 3 phone, 4 booker, 5 invoice.
		mode.yudingdata[0] = editTexts[2].getText().toString();
		mode.yudingdata[1] = editTexts[5].getText().toString();
		mode.yudingdata[2] = editTexts[0].getText().toString();
		mode.yudingdata[3] = editTexts[1].getText().toString();
		mode.yudingdata[4] = yudingorder_dingtairen.getText().toString();
		mode.yudingdata[5] = yudingorder_invoice.getText().toString();
		mode.teShuXuQiu=yudingorder_teshuxuqiu.getText().toString();
		intent.putExtra("intenttoDwonfood", mode);
		startActivity(intent);

		yudingorder_dingtairen.setText("");
		yudingorder_teshuxuqiu.setHint("无");
		for (int i = 0; i < editTexts.length; i++){
			editTexts[i].setText("");
		}
	}

	@Override
	public Activity addActivity() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; it closes the screen.
		switch (v.getId()) {
		case R.id.system_quitback:
			finish();
			break;
		}
	}
}
