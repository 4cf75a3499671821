/*
 * Binds an order's dish lines to list rows and turns each row's button into one server action
 * picked by the current mode: retreat, remind, mark or call up (modes 1 to 4), with mode 0 showing
 * rows read-only. The constructor builds one shared query from the order code and table id and
 * derives the four action URLs from it. Click handlers append per-dish parameters and fetch JSON
 * on a new thread through OpenUrlGetJson, and the reply arrives on a Handler created on the
 * calling thread. Retreat, mark and call-up replies then call the activity's initData. setMode and
 * setIsZhengDanQiCai are read on every bind, so they take effect on the next redraw.
 */
package com.welrilor.adapetr;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.DishesInDetail;
import com.bean.OrderFoodSet_Intendata;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;
import com.welrilor.ui.CheckOrdersActivity;
import com.welrilor.widget.CustomerRetreatFoodDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutOrdersAdapter extends BaseAdapter {

	/**
	 * Backing rows; after setDishesInDetails the list ends with one null entry, which getView
	 * draws as an invisible blank row.
	 */
	private List<DishesInDetail> dishesInDetails = new ArrayList<DishesInDetail>();
	private CheckOrdersActivity context;
	private String retreatUrl;
	private ViewTool viewTool;
	/**
	 * Unit price text of the last clicked dish, set at the start of onclickType and read later
	 * when a confirm callback builds its URL.
	 */
	private String foodPriceStr;
	private String markUrl,remindUrl,callupUrl;
	private OrderFoodSet_Intendata data;
	/**
	 * Drives both the row button (judgeMode) and the click action (onclickType): 0 read-only, 1
	 * retreat, 2 remind, 3 mark, 4 call up; stays 0 until setMode is called.
	 */
	private int Mode;
	protected static final Class<?> TAG=CheckOutOrdersAdapter.class;
	/**
	 * When true, mode 4 hides every row's button whatever the dish state.
	 */
	private boolean isZdqc;
	
	public CheckOutOrdersAdapter(CheckOrdersActivity context,OrderFoodSet_Intendata data) {
		this.context = context;
		this.data = data;
		 // Shared query prefix; each action URL below adds its own a= action and ends with an open
		 // parameter that the click handlers complete with per-dish values.
		 String url = "index.php?m=projectwrite&c=orders&ordercode="
				+ data.ordercode + "&dinnertableid=" + data.mode.id;
		viewTool=new ViewTool(context);
		retreatUrl = url + "&a=quitfoods&foodparas=";
		LogUtil.d(retreatUrl);
		markUrl=url+"&a=markfoods&foodids=";
		remindUrl=url+"&a=reminderfooddinnertable&foodids=";
		callupUrl=url+"&a=upfoods&foodids=";
		LogUtil.d(markUrl);
	}

	/**
	 * Keeps the caller's list itself rather than a copy and appends a null to it, so getCount is
	 * the dish count plus one; each call appends another null to whatever list is passed.
	 */
	public void setDishesInDetails(List<DishesInDetail> dishesInDetails) {
		this.dishesInDetails = dishesInDetails;
		this.dishesInDetails.add(null);
	}

	public void setMode(int mode) {
		Mode = mode;
	}
	
	public void setIsZhengDanQiCai(boolean isZdqc){
		this.isZdqc=isZdqc;
	}
	@Override
	public int getCount() {
		return dishesInDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return dishesInDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.orderfoodset_adaper,
					null);
			viewHolder.serialNumberTV = (TextView) convertView
					.findViewById(R.id.orderfoodset_xulie);
			viewHolder.foodNameTV = (TextView) convertView
					.findViewById(R.id.orderfoodset_foodname);
			viewHolder.unitPriceTV = (TextView) convertView
					.findViewById(R.id.orderfoodset_foodprive);
			viewHolder.foodNumTV = (TextView) convertView
					.findViewById(R.id.orderfoodset_foodlengs);
			viewHolder.foodsPriceTV = (TextView) convertView
					.findViewById(R.id.orderfoodset_foodmoni);
			viewHolder.markFoodImg = (ImageView) convertView
					.findViewById(R.id.orderfoodset_ismakefood);
			viewHolder.mButton = (Button) convertView
					.findViewById(R.id.orderfoodset_control);
			viewHolder.foodMethodAndRemarkTV = (TextView) convertView
					.findViewById(R.id.orderfoodset_foodmethod);
			viewHolder.canMarkFoodNum = (TextView) convertView
					.findViewById(R.id.orderfoodset_okfood_num);
			viewHolder.foodlayout=(ViewGroup) convertView.findViewById(R.id.foodlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the count badge is hidden first and only judgeMode may show it
		// again for this dish.
		viewHolder.canMarkFoodNum.setVisibility(View.INVISIBLE);
		final DishesInDetail dishesInDetail = dishesInDetails.get(position);
		if (dishesInDetail != null) {
			viewHolder.foodlayout.setVisibility(View.VISIBLE);
			// Serial number is 1-based.
			viewHolder.serialNumberTV.setText(position + 1 + "");
			viewHolder.foodNameTV.setText(dishesInDetail.getDishesName());
			// Whole prices drop the decimals: 12.0 passes the equality check and shows as ¥12,
			// while 12.5 fails it and shows as ¥12.5.
			int foodPrice = (int) dishesInDetail.getDishesUnitPrice();
			if (foodPrice == dishesInDetail.getDishesUnitPrice()) {
				viewHolder.unitPriceTV.setText("¥" + foodPrice + "/"
						+ dishesInDetail.getFoodUnit());
			} else {
				viewHolder.unitPriceTV.setText("¥"
						+ dishesInDetail.getDishesUnitPrice() + "/"
						+ dishesInDetail.getFoodUnit());
			}
            //是否称重菜品
			if (dishesInDetail.ifweight==1) {
				// Weighed dishes show the stored weight with its unit, except a retreated weighed
				// line, which shows only the dish number without a unit.
				if (dishesInDetail.isRetreatFood()) {
					viewHolder.foodNumTV.setText(dishesInDetail.getDishesNumber()+ "");
				} else {
					viewHolder.foodNumTV.setText(dishesInDetail.foodweight
							+ dishesInDetail.getFoodUnit());
				}
			} else {
				// Counted dishes show the number followed by the unit.
				viewHolder.foodNumTV.setText(dishesInDetail.getDishesNumber()
						+ dishesInDetail.getFoodUnit());
			}

			viewHolder.foodsPriceTV.setText("¥"
					+ dishesInDetail.getDishesSubToatl());

			// The method/remark line reads 无 only when both parts are empty; otherwise both are
			// joined with a semicolon.
			if (TextUtils.isEmpty(dishesInDetail.getFood_Remarks())
					&& TextUtils.isEmpty(dishesInDetail.getFoodDoType())) {
				viewHolder.foodMethodAndRemarkTV.setText("无");
			} else {
				viewHolder.foodMethodAndRemarkTV.setText(dishesInDetail
						.getFoodDoType() + ";" + dishesInDetail.getFood_Remarks());
			}

			// Order matters: setTextColor overwrites the name and remark texts for retreated
			// dishes, so it must run after the plain texts above are set.
			setTextColor(viewHolder, dishesInDetail);
			judgeMode(dishesInDetail, viewHolder);
			// A new listener on each bind captures this position and holder, so a recycled view
			// never acts on the dish it showed before.
			viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onclickType(position, viewHolder);
				}
			});
		} else {
			// The trailing null row keeps its space but shows nothing.
			viewHolder.foodlayout.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Colors are set in both branches because a recycled row may still carry red from a retreated
	 * dish; retreated lines also get the 退: prefix, and their remark line becomes the retreat
	 * reason without the method icon.
	 */
	private void setTextColor(ViewHolder viewHolder,
			final DishesInDetail dishesInDetail) {
		if (dishesInDetail.isRetreatFood()) {

			viewHolder.foodNameTV.setText("退:" + dishesInDetail.getDishesName());
			viewHolder.serialNumberTV.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.foodNameTV.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.unitPriceTV.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.foodNumTV.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.foodsPriceTV.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.foodMethodAndRemarkTV.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.foodMethodAndRemarkTV.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			viewHolder.foodMethodAndRemarkTV.setText("退菜原因："+dishesInDetail.getFood_Remarks());
		} else {
			viewHolder.foodMethodAndRemarkTV.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.food_zuofa), null, null, null);
			viewHolder.serialNumberTV.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.foodNameTV.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.unitPriceTV.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.foodNumTV.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.foodsPriceTV.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.foodMethodAndRemarkTV.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * Runs the current mode's action for the clicked row; invalid dialog input in modes 1 and 3
	 * calls this method again, which opens a fresh dialog for the same row.
	 */
	private void onclickType(final int position, final ViewHolder viewHolder) {
		  final DishesInDetail dishesInDetail = dishesInDetails.get(position);
			foodPriceStr = OrderUtil.getMoney(dishesInDetail
					.getDishesUnitPrice());
			switch (Mode) {
			//退菜
			case 1:
				// A paid order (zhifustate 1) only gets a notice; no dialog or request follows.
				if (context.mOrderInfoForPayTheBill.getZhifustate() == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("订单已支付，如需退菜，请在收银系统中处理");
					builder.setCancelable(true);
					builder.setPositiveButton("确定", null);
					builder.create().show();
				} else {
					CustomerRetreatFoodDialog.CallBack retreatCallBack = new CustomerRetreatFoodDialog.CallBack() {
						@Override
						public void cancle() {

						}
					};
				// The dialog takes the dish count as its bound; the confirm callback below reads
				// its count and reason fields.
				final CustomerRetreatFoodDialog retreatFoodDialog = new CustomerRetreatFoodDialog(context, retreatCallBack,
		        		dishesInDetail.getDishesNumber(), 1, "取消", "确定",0);
				retreatFoodDialog.setOkCallBack(new CustomerRetreatFoodDialog.OkCallBack() {
					@Override
					public void confirm() {
						String foodsize = retreatFoodDialog.mFoodSizeEditText
								.getText().toString().trim();
						String retreatCause = retreatFoodDialog.mCauseEditText
								.getText().toString().trim();
						// An empty reason is sent as 无.
						if (TextUtils.isEmpty(retreatCause)) {
							retreatCause = "无";
						}
						int foodlen = 0;
						try {
							foodlen = Integer.valueOf(foodsize);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d("菜品数量错误");
						}
						// A count below 1 (also one that fails to parse) or above the dish total
						// reopens the same dialog by calling onclickType again.
						if (foodlen < 1 || foodlen > dishesInDetail.getDishesNumber()) {
							ViewTool.toast(foodlen < 1 ? "菜品数量错误" : "输入的数量不能超过菜品总数");
							onclickType(position, viewHolder);
						} else {
							// All three stay 0 when there is no payment info; otherwise they
							// become the order amounts left after this retreat.
							float total = 0f;
							float totals=0f;
							float servicescost=0f;
							if (context.mOrderInfoForPayTheBill != null) {
								float dishMoney = 0f;
								// Weighed dishes are priced by the stored weight, not the entered
								// count: price 12.5 with weight 2 gives 25, while a plain dish at
								// 20 with count 3 gives 60.
								if (dishesInDetail.ifweight>0) {
									try {
										dishMoney = dishesInDetail
												.getDishesUnitPrice()
												* Float.valueOf(dishesInDetail.foodweight);
									} catch (Exception e) {
										LogUtil.d("退菜金额计算错误");
										e.printStackTrace();
									}
								} else {
									dishMoney = dishesInDetail
											.getDishesUnitPrice() * foodlen;
								}
								float fee = 0f;
								// A rate that fails to parse leaves fee at 0, which skips the
								// service charge.
								try {
									fee = Float
											.valueOf(data.mode.serviceFee);
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.d("服务费率错误");
								}
								// The charge applies only to dishes with ifservice above 0 and
								// rates in (0, 1]; a rate above 1 zeroes it. Price 20, rate 0.1
								// and count 3 give 6.
								if (fee > 0 && dishesInDetail.ifservice>0) {
									if (fee > 1f) {
										servicescost = 0f;
									} else {
										if (dishesInDetail.ifweight>0) {
											try {
												servicescost = dishesInDetail
														.getDishesUnitPrice()
														* fee
														* Float.valueOf(dishesInDetail.foodweight);
											} catch (Exception e) {
												LogUtil.d("计算服务费失败");
												e.printStackTrace();
											}
										} else {
											servicescost = dishesInDetail
													.getDishesUnitPrice()
													* fee
													* foodlen;	
										}	
									}
								}
								//订单的菜品金额(total)
								total=Float.valueOf(context.mOrderInfoForPayTheBill
										.getOrderMoney().trim())-dishMoney;
								//订单的下单金额(totals，含服务费和茶位费)
								totals=Float.valueOf(context.mOrderInfoForPayTheBill
										.getSubTotal().trim())-dishMoney-servicescost;
								//订单的服务费
								servicescost=Float.valueOf(context.mOrderInfoForPayTheBill
										.getServcingFees().trim())-servicescost;
							}
							// Here servicescost already holds the order's remaining service fee,
							// not the retreated part: order money 100 − 60 gives total 40,
							// subtotal 116 − 60 − 6 gives totals 50, and fees 16 − 6 give 10; all
							// three then pass through OrderUtil.getMoneyf.
							total=OrderUtil.getMoneyf(total);
							totals=OrderUtil.getMoneyf(totals);
							servicescost=OrderUtil.getMoneyf(servicescost);
							String retreatfoodUrl=null;
							try {
							 // foodparas is one hyphen-joined list: id, unit price, encoded unit,
							 // entered count, a fixed 1, food type, encoded reason, encoded
							 // method_remark, and finally the weight for weighed dishes or 0; the
							 // three totals and the detail id follow as separate parameters.
							 retreatfoodUrl = retreatUrl
									+ dishesInDetail.getDishesID() + "-"
									+ foodPriceStr + "-"
									+ URLEncoder.encode(dishesInDetail.getFoodUnit(), "utf-8") + "-"+ foodsize
									+ "-" + 1 + "-"
									+ dishesInDetail.getFoodtype() + "-"
									+ URLEncoder.encode(retreatCause, "utf-8") + "-"
									+ URLEncoder.encode(dishesInDetail.getFoodDoType()+"_"+dishesInDetail.getFood_Remarks(),"utf-8")+"-"
									+ (dishesInDetail.ifweight==1 ? dishesInDetail.foodweight:"0")// ifweight
									+ "&total=" + total 
									+ "&totals=" + totals
									+ "&servicescost=" + servicescost
									+ "&did="+dishesInDetail.dids;
							} catch (NumberFormatException e) {
								LogUtil.ex(e);
							}catch(UnsupportedEncodingException e){
								LogUtil.ex(e);
							}
							LogUtil.d(TAG,retreatUrl);
							// Created on the thread running confirm, so handleMessage runs there
							// and can dismiss the loading dialog and touch the activity.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									JSONObject jsonObject = (JSONObject) msg.obj;
									viewTool.dismiss_loadingdialog();
									try {
										// Any non-null state counts, whatever its value: the
										// server message is shown if present and the activity
										// reloads.
										if (jsonObject.has("state")
												& !jsonObject.isNull("state")) {
											if (!jsonObject.isNull("msg")) {
												ViewTool.toast(jsonObject
														.getString("msg"));
											}
											context.initData();
										}
									} catch (JSONException e) {
										ViewTool.toast("网络数据解析异常！");
										LogUtil.ex(e);
									}
									super.handleMessage(msg);
								}
							};
							viewTool.showloading_dialog(context);
							// The request runs on its own thread; its reply reaches the handler
							// above.
							new Thread(new OpenUrlGetJson(retreatfoodUrl, handler,0)).start();
						}
					}
				});
		        retreatFoodDialog.setCancelable(true);
				retreatFoodDialog.setCanceledOnTouchOutside(true);
				retreatFoodDialog.show();
			   }	
				break;
			//催菜
			case 2:
				// Remind sends at once, with no dialog or loading indicator, and does not reload
				// the activity; state 1 shows a success toast, any other state shows the server
				// message.
				Handler quickfoodHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							if (jsonObject.has("state")
									& !jsonObject.isNull("state")) {
								int state = jsonObject.getInt("state");
								ViewTool.toast(state == 1 ? "催菜成功"
										: jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							ViewTool.toast("数据解析异常");
							LogUtil.ex(e);
						}
						super.handleMessage(msg);
					}
				};
				new Thread(new OpenUrlGetJson(remindUrl
						+ dishesInDetail.getDishesID(), quickfoodHandler,1)).start();
				break;
				//划菜
			case 3:
				// Shows this row's remaining count (total minus marked, so 5 − 2 = 3) before the
				// dialog opens, using the same rule as judgeMode mode 3.
				int markFoodNum = dishesInDetail.getMarkFoodNum();// 已划的
				int dishesNumber = dishesInDetail.getDishesNumber(); // 全部的
				if (!dishesInDetail.isRetreatFood()
						&& dishesNumber - markFoodNum > 0) {
					viewHolder.canMarkFoodNum.setVisibility(View.VISIBLE);
					viewHolder.canMarkFoodNum.setText(dishesNumber
							- markFoodNum + "");
				} else {
					viewHolder.canMarkFoodNum.setVisibility(View.GONE);
				}
				CustomerRetreatFoodDialog.CallBack markCallback = new CustomerRetreatFoodDialog.CallBack() {
					@Override
					public void cancle() {

					}
				};
				final CustomerRetreatFoodDialog markfoodDialog = new CustomerRetreatFoodDialog(
						context, markCallback,
						dishesInDetail.getDishesNumber(), 1,"取消","确认",CustomerRetreatFoodDialog.TYPE_DISHOK);
				markfoodDialog.setOkCallBack(new CustomerRetreatFoodDialog.OkCallBack() {
					@Override
					public void confirm() {
						String foodsize = markfoodDialog.mFoodSizeEditText
								.getText().toString().trim();
						int foodlen = 0;
						try {
							foodlen = Integer.valueOf(foodsize);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d("菜品数量错误");
						}
						// Unlike the retreat branch, only the upper bound is checked, so a count
						// that fails to parse stays 0 and goes on to the request.
						if (foodlen > dishesInDetail.getDishesNumber()) {
							ViewTool.toast("输入的数量不能超过菜品总数");
							onclickType(position, viewHolder);
						} else {
							// Weighed dishes are always marked as a single unit.
							if (dishesInDetail.ifweight == 1) {
								foodlen = 1;
							}
							Handler handler=new Handler(){
			    				@Override
			    				public void handleMessage(Message msg) {
			    					JSONObject jsonObject=(JSONObject) msg.obj;
			    					viewTool.dismiss_loadingdialog();
			    					try {
			    						if (jsonObject.has("state")&!jsonObject.isNull("state")) {
											int state=jsonObject.getInt("state");
											ViewTool.toast(state == 1 ? "划菜成功":jsonObject.getString("msg"));
										}
										// Reloads after any reply that parses, even one without a
										// state field.
										context.initData();
									} catch (JSONException e) {
										ViewTool.toast("数据解析异常！！！");
										LogUtil.ex(e);
									}
			    					super.handleMessage(msg);
			    				}
			    			};
			    			viewTool.showloading_dialog(context);
				    		LogUtil.d(markUrl + dishesInDetail.getDishesID());
				    		try {
								// markfoods takes id-price-unit-count.
								new Thread(new OpenUrlGetJson(markUrl
										+ dishesInDetail.getDishesID() + "-"
										+ foodPriceStr + "-"
										+ URLEncoder.encode(dishesInDetail.getFoodUnit(), "utf-8")
										+ "-" + foodlen,handler,0)).start();
							} catch (UnsupportedEncodingException e) {
								LogUtil.ex(e);
							}
						}
					}
				});
				markfoodDialog.setCancelable(true);
				markfoodDialog.setCanceledOnTouchOutside(true);
				markfoodDialog.show();
				break;
				//起菜
			case 4:
				CustomerRetreatFoodDialog.CallBack callupCallback = new CustomerRetreatFoodDialog.CallBack() {
					@Override
					public void cancle() {

					}
				};
				final CustomerRetreatFoodDialog callupFoodDialog = new CustomerRetreatFoodDialog(
						context, callupCallback,
						dishesInDetail.getDishesNumber(), 1,"取消","确认",CustomerRetreatFoodDialog.TYPE_STARTDISH);
				callupFoodDialog.setOkCallBack(new CustomerRetreatFoodDialog.OkCallBack() {
					@Override
					public void confirm() {
						// Call-up does no count check; the trimmed text from the dialog goes into
						// the URL as typed.
						Handler handler=new Handler(){
		    				@Override
		    				public void handleMessage(Message msg) {
		    					JSONObject jsonObject=(JSONObject) msg.obj;
		    					viewTool.dismiss_loadingdialog();
		    					try {
		    						if (jsonObject.has("state")&!jsonObject.isNull("state")) {
										int state=jsonObject.getInt("state");
										ViewTool.toast(state == 1 ? "起菜成功":jsonObject.getString("msg"));
										// The activity's call-up flag is set whenever a state is
										// present, even when the server reports failure.
										context.setIsQiCai(true);
										context.initData();
									}
								} catch (JSONException e) {
									ViewTool.toast("数据解析异常！！！");
									LogUtil.ex(e);
								}

		    					super.handleMessage(msg);
		    				}
		    			};
						viewTool.showloading_dialog(context);
						String foodsize = callupFoodDialog.mFoodSizeEditText
								.getText().toString().trim();
						// If the unit cannot be encoded, the URL stays empty and the request still
						// starts.
						String url="";
						try {
							url=callupUrl+dishesInDetail.getDishesID()+"-"+foodPriceStr+"-"
									+URLEncoder.encode(dishesInDetail.getFoodUnit(), "utf-8")+"-"+foodsize+"&allupfood=2";
						} catch (UnsupportedEncodingException e1) {
							ViewTool.toast("菜品单位转码错误");
						}
						new Thread(new OpenUrlGetJson(url, handler,1)).start();
					}
				});
				callupFoodDialog.setCancelable(true);
				callupFoodDialog.setCanceledOnTouchOutside(true);
				callupFoodDialog.show();
				break;
			}
		  }
	
	/**
	 * Sets the button label and visibility, the marked icon and the remaining-count badge for one
	 * row; modes 0 to 4 each set the button and icon visibility, because views are recycled.
	 */
	private void judgeMode(DishesInDetail dishesInDetail,
			ViewHolder viewHolder) {
		switch (Mode) {
		// Read-only view: no button, and only marked dishes show the marked icon.
		case 0:
			viewHolder.mButton.setVisibility(View.INVISIBLE);
			viewHolder.markFoodImg.setVisibility(View.GONE);
			if (dishesInDetail.isMarkedFood()) {
				viewHolder.markFoodImg.setVisibility(View.VISIBLE);
			}
			break;
			//退菜
		case 1:
			viewHolder.markFoodImg.setVisibility(View.GONE);
			viewHolder.mButton.setText("退菜");
			if (dishesInDetail.isRetreatFood()) {
				viewHolder.mButton.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.mButton.setVisibility(View.VISIBLE);
			}
			// Table status 6 hides the retreat button on every row.
			if (data.mode.status == 6) {
				viewHolder.mButton.setVisibility(View.INVISIBLE);
			}
			break;
		   //催菜
		case 2:
			viewHolder.mButton.setVisibility(View.VISIBLE);
			viewHolder.mButton.setText("催菜");
			viewHolder.markFoodImg.setVisibility(View.GONE);
			if (dishesInDetail.isRetreatFood()) {
				viewHolder.mButton.setVisibility(View.INVISIBLE);
				viewHolder.markFoodImg.setVisibility(View.GONE);
			} else {
				if (dishesInDetail.isMarkedFood()) {
					viewHolder.markFoodImg.setVisibility(View.VISIBLE);
					viewHolder.mButton.setVisibility(View.INVISIBLE);
				}
			}
			// Dishes with isDatailcallup true never show the remind button.
			if(dishesInDetail.isDatailcallup()){
				viewHolder.mButton.setVisibility(View.INVISIBLE);
			}
			break;
			//划菜
		case 3:
			viewHolder.mButton.setVisibility(View.VISIBLE);
			viewHolder.mButton.setText("划菜");
			// The badge shows dishes still to mark, so 4 ordered with 1 marked shows 3; retreated
			// or fully marked rows hide it.
			if (dishesInDetail.isRetreatFood()
					|| dishesInDetail.getDishesNumber()
							- dishesInDetail.getMarkFoodNum() <= 0) {
				viewHolder.canMarkFoodNum.setVisibility(View.GONE);
			} else {
				viewHolder.canMarkFoodNum.setVisibility(View.VISIBLE);
				viewHolder.canMarkFoodNum.setText(dishesInDetail
						.getDishesNumber() - dishesInDetail.getMarkFoodNum()
						+ "");
			}
			viewHolder.markFoodImg.setVisibility(View.GONE);
			if (dishesInDetail.isRetreatFood()) {
				viewHolder.mButton.setVisibility(View.INVISIBLE);
				viewHolder.markFoodImg.setVisibility(View.GONE);
			} else {
				if (dishesInDetail.isMarkedFood()) {
					viewHolder.markFoodImg.setVisibility(View.VISIBLE);
					viewHolder.mButton.setVisibility(View.INVISIBLE);
				} 
			}
			// isDatailcallup hides both the mark button and the badge, overriding the checks
			// above.
			if(dishesInDetail.isDatailcallup()){
				viewHolder.mButton.setVisibility(View.INVISIBLE);
				viewHolder.canMarkFoodNum.setVisibility(View.INVISIBLE);
			}
			break;
			//起菜
		case 4:
			viewHolder.mButton.setVisibility(View.VISIBLE);
			viewHolder.mButton.setText("起菜");
			viewHolder.canMarkFoodNum.setVisibility(View.GONE);
			viewHolder.markFoodImg.setVisibility(View.GONE);
			if (dishesInDetail.isRetreatFood()) {
				viewHolder.mButton.setVisibility(View.INVISIBLE);
				viewHolder.markFoodImg.setVisibility(View.GONE);
			} else {
				if (dishesInDetail.isMarkedFood()) {
					viewHolder.markFoodImg.setVisibility(View.VISIBLE);
					viewHolder.mButton.setVisibility(View.INVISIBLE);
				} else {
					// Only unmarked, non-retreated dishes with isDatailcallup true keep the
					// call-up button; the badge then shows total minus called-up, so 5 − 2 = 3,
					// and stays hidden at 0.
					if(dishesInDetail.isDatailcallup()){
						viewHolder.markFoodImg.setVisibility(View.GONE);
						viewHolder.mButton.setVisibility(View.VISIBLE);
						int notCalledUpNum=dishesInDetail.getDishesNumber()-dishesInDetail.getCallupnumber();
						if (notCalledUpNum>0) {
							viewHolder.canMarkFoodNum.setVisibility(View.VISIBLE);
							viewHolder.canMarkFoodNum.setText(notCalledUpNum+"");
						}
					} else {
						if(!dishesInDetail.isDatailcallup()){
							viewHolder.markFoodImg.setVisibility(View.GONE);
							viewHolder.mButton.setVisibility(View.INVISIBLE);
						}
					}
					
				}
			}
			// isZdqc overrides everything above and hides the button.
			if(isZdqc){
				viewHolder.mButton.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Holds a row's child views, looked up once per inflated row and stored as the view's tag.
	 */
	class ViewHolder {
		TextView serialNumberTV;
		TextView foodNameTV;
		TextView unitPriceTV;
		TextView foodNumTV;
		TextView foodsPriceTV;
		ImageView markFoodImg;
		Button mButton;
		TextView foodMethodAndRemarkTV;
		TextView canMarkFoodNum;
		ViewGroup foodlayout;
	}
}
