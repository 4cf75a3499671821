/*
 * Adapter for the list of waiter service calls: each row shows one CallServiceBean and offers
 * three buttons that send the chosen handling code to the server. getView binds a bean to a
 * recycled row and attaches click listeners. Each listener calls handleService, which shows the
 * host activity's loading dialog and runs an OpenUrlGetJson request on a new thread. A Handler
 * made on the calling thread then receives the JSON reply, dismisses the dialog and either sends
 * the user to the payment screen or reloads the activity's data. The list reference is set from
 * outside through setCallServiceBeans.
 */
package com.welrilor.adapetr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.bean.CallServiceBean;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;
import com.welrilor.ui.WaiterServiceListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫服务列表的adapter
 */
public class WaiterServiceListAdapter extends BaseAdapter {

	/**
	 * Host activity, used for inflating rows, for its viewTool loading dialog and for the
	 * gotoHomeForPay and initData callbacks after a request.
	 */
	private WaiterServiceListActivity context;
	/**
	 * City value sent as the quanpinyin segment of every handling request.
	 */
	private String citypingyin;
	/**
	 * 呼叫服务列表的bean
	 */
	private List<CallServiceBean> callServiceBeans = new ArrayList<CallServiceBean>();

	public WaiterServiceListAdapter(WaiterServiceListActivity context,
			String citypingyin) {
		this.context = context;
		this.citypingyin = citypingyin;
	}

	public List<CallServiceBean> getCallServiceBeans() {
		return callServiceBeans;
	}

	/**
	 * Replaces the list reference without notifying the list view, so rows change only after
	 * notifyDataSetChanged or a fresh adapter.
	 */
	public void setCallServiceBeans(List<CallServiceBean> callServiceBeans) {
		this.callServiceBeans = callServiceBeans;
	}

	@Override
	public int getCount() {
		return callServiceBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return callServiceBeans.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list is reloaded in a
	 * different order.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up once, and the holder is stored as the tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(context,
					R.layout.waiterservice_list_item, null);
			viewHolder.IngoreTV = (Button) convertView
					.findViewById(R.id.waiterservice_ignore_tv);
			viewHolder.floorNameTV = (TextView) convertView
					.findViewById(R.id.waiterservice_floorname_tv);
			viewHolder.DinnerTableNameTV = (TextView) convertView
					.findViewById(R.id.waiterservice_tablename_tv);

			viewHolder.WaitHandTV = (Button) convertView
					.findViewById(R.id.waiterservice_waithanding_tv);
			viewHolder.ImmediatelyTV = (Button) convertView
					.findViewById(R.id.waiterservice_immediatelyhanding_tv);
			viewHolder.DinnerPeople = (TextView) convertView
					.findViewById(R.id.waiterservice_peoplenum_tv);
			viewHolder.ServiceType = (TextView) convertView
					.findViewById(R.id.waiterservice_servicecontent_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so each listener captures this row's bean; listeners are set again on every bind
		// because a recycled row would otherwise act on the bean it showed before.
		final CallServiceBean callServiceBean = callServiceBeans.get(position);
		viewHolder.DinnerTableNameTV.setText(callServiceBean.getTableName());
		viewHolder.floorNameTV.setText(callServiceBean.getFloor());
		viewHolder.ServiceType.setText(callServiceBean.getHandleType());
		viewHolder.IngoreTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleService(callServiceBean, 3);
			}
		});
		viewHolder.ImmediatelyTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleService(callServiceBean, 1);

			}
		});
		viewHolder.WaitHandTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleService(callServiceBean, 2);
			}
		});
		return convertView;
	}

	/**
	 * 呼叫服务处理
	 * 
	 * @param callServiceBean
	 * @param type
	 *            (1,立即处理;2,稍后处理;3,忽略)
	 */
	private void handleService(final CallServiceBean callServiceBean,
			final int type) {
		context.viewTool.showloading_dialog(context);
		// Created on the thread that handles the click, so handleMessage runs there and may touch
		// the views; msg.obj is expected to be the parsed JSONObject.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				context.viewTool.dismiss_loadingdialog();
				try {
					// Success needs S equal to 0 and result equal to 1 inside T; any other reply
					// only closes the dialog, with no message and no reload.
					if (jsonObject.getInt("S") == 0) {
						jsonObject = jsonObject.getJSONObject("T");
						if (jsonObject.getInt("result") == 1) {
							ViewTool.toast("处理成功");
							// Only immediate handling of a call whose handle type contains the
							// bill keyword leads to the pay screen plus a longer toast naming the
							// table; every other success reloads the list.
							if (type == 1) {
								if (callServiceBean.getHandleType().contains(
										"买单")) {
									context.gotoHomeForPay();
									ViewTool.showToast(
											callServiceBean.getTableName()
													+ "呼叫买单,请对此桌台进行预结操作", Constants.TOAST_TIME_CUSTOM);
								} else {
									context.initData();
								}
							} else {
								context.initData();
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.ex(e);
					ViewTool.toast("数据解析异常");
				}
				super.handleMessage(msg);
			};
		};
		// Each value follows its key segment, so merchant id 5 and type 2 give mid/5 and type1/2
		// in the path.
		String url = "Callservice/setServe/mid/" + callServiceBean.getMerchantsId()
				+ "/sid/" + callServiceBean.getId() + "/quanpinyin/" + citypingyin
				+ "/type1/" + type + ".html";
		new Thread(new OpenUrlGetJson(url, handler, 2)).start();
	}

	/**
	 * Holds the looked-up row views so a recycled row can be bound without searching its layout
	 * again.
	 */
	class ViewHolder {
		/** 桌台名称 */
		TextView DinnerTableNameTV;
		/** 楼层 */
		TextView floorNameTV;
		/** 客位 */
		TextView DinnerPeople;
		/** 服务内容 */
		TextView ServiceType;
		/** 忽略 */
		Button IngoreTV;
		/** 等待处理 */
		Button WaitHandTV;
		/** 立即处理 */
		Button ImmediatelyTV;

	}

}
