/*
 * Lists the call-service requests for the signed-in user's area. onCreate parses the stored user
 * info and closes the screen if that fails. initView attaches an adapter built with the user's
 * area code, and initData fetches the list on a background thread and hands it to the adapter from
 * a UI-thread handler. gotoHomeForPay reopens the main tab screen with pushType 1.
 */
package com.welrilor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.PreferencesManager;
import com.bean.CallServiceBean;
import com.bean.MSDUserInfo;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.WaiterServiceListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaiterServiceListActivity extends BaseActivity {
	private ListView mListView;
	private WaiterServiceListAdapter mAdapter;
	private MSDUserInfo msdUserInfo;
	PreferencesManager manager;
	List<CallServiceBean> callServiceBeans = new ArrayList<CallServiceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(this);
		setContentView(R.layout.activity_waiterservice);
		try {
			// If the stored user info is missing (after logging out) or cannot be parsed, the
			// screen closes.
			JSONObject jsonObject = new JSONObject(manager.getMSDUserInfo());
			msdUserInfo = new MSDUserInfo(jsonObject);
		} catch (Exception e) {
			// Returning here skips initView and initData, which both read msdUserInfo.
			ViewTool.toast("用户信息解析错误");
			finish();
			return;
		}
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.system_toptextview)).setText("服务列表");
		mListView = (ListView) findViewById(R.id.waiterservice_list_listview);
		mAdapter = new WaiterServiceListAdapter(WaiterServiceListActivity.this, msdUserInfo.getEmployerareaen());
		mListView.setAdapter(mAdapter);
	}

	public void initData() {
		viewTool.showloading_dialog(WaiterServiceListActivity.this);
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 此方法在ui线程运行
				JSONObject jObject = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				// Only an S value of 0 is handled; a reply without S is reported, and any other
				// value leaves the list unchanged.
				if (!jObject.has("S")) {
					ViewTool.toast("请求服务器出错");
				} else {
					try {
						switch (jObject.getInt("S")) {
						case 0:
							// Clearing first lets repeated initData calls replace the list instead
							// of appending to it.
							callServiceBeans.clear();
							JSONArray callsJson = jObject.getJSONArray("T");
							for (int i = 0; i < callsJson.length(); i++) {
								CallServiceBean callServiceBean = new CallServiceBean(callsJson.getJSONObject(i));
								if (callServiceBean != null) {
									callServiceBeans.add(callServiceBean);
								}
							}
							if (mAdapter == null) {
								mAdapter = new WaiterServiceListAdapter(WaiterServiceListActivity.this,
										msdUserInfo.getEmployerareaen());
								mListView.setAdapter(mAdapter);
							}
							// An empty result still reaches the adapter below, so old entries
							// disappear along with the toast.
							if (callServiceBeans.size() == 0) {
								ViewTool.toast("没有叫服务信息！！！");
							}
							mAdapter.setCallServiceBeans(callServiceBeans);
							mAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						LogUtil.ex(e);
						ViewTool.toast("数据解析异常！！！");
					}
					super.handleMessage(msg);
				}
			}
		};

		// For merchant id 12 and area abc, the path is
		// Callservice/appList/mid/12/quanpinyin/abc.html.
		String url = "Callservice/appList/mid/" + msdUserInfo.getMerchantsId() + "/quanpinyin/"
				+ msdUserInfo.getEmployerareaen() + ".html";
		new Thread(new OpenUrlGetJson(url, mHandler, 2)).start();
	}

	public void gotoHomeForPay() {
		Intent mIntent = new Intent(this, ServerUserMainActivity.class);
		// ServerUserMainActivity treats pushType 1 as a request to show its indexSearch tab, which
		// is 3 unless an index extra is given.
		mIntent.putExtra("pushType", "1");
		startActivity(mIntent);
		finish();
	}
}
