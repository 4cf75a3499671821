/*
 * Shows a grid of dining tables loaded from the server, and acts on a ticked table according to
 * the request passed in: moving the order to another table, merging several tables, choosing a
 * table for a reservation, or adding food at a table. onCreate reads the intent, builds the list
 * URL and fetches JSON on a worker thread. The reply handler resolves floors and rooms, builds
 * tableModes and attaches TableAdapter. Tick state lives in selectedTables, which the adapter and
 * bingTai share by grid position. Each action sends its own request behind a loading dialog and
 * closes the screen on success.
 */
package com.welrilor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.bean.OrderFoodSet_Intendata;
import com.bean.SwitchTabletype;
import com.bean.TableMode;
import com.bean.Tabletype;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.util.LogUtil;
import com.util.ViewTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTableShow extends BaseActivity {

	/**
	 * Table data for the grid, filled once from the server reply in onCreate; TableAdapter,
	 * getView and bingTai all index it by grid position.
	 */
	private TableMode[] tableModes;
	/**
	 * Request passed in under the "OrderTableShow" extra. Its intentdatatype (0, 1 or 2) picks the
	 * title, the endpoint and what ticking a table does, and its mode is the table the order
	 * currently sits on.
	 */
	private OrderFoodSet_Intendata intendata;
	/**
	 * When true (the "addFood" extra), ticking any table posts to addFoodUrl with that table's id,
	 * and the merge button is not set up.
	 */
	private boolean isAddFood;
	private String addFoodUrl;
	/**
	 * Endpoint suffixes by intentdatatype for loading the table list. geturl puts entries 0 and 1
	 * after "a=", while entry 2 is a full reservation path used when a table is ticked in type 2.
	 */
	private String[] urls = new String[] {
			/** 转台 */
			"turndinnertable",
			/** 并台 */
			"nowusedinnertable",
			"index.php?m=oldsiteorder&c=index&a=yudingzhanwei&usetime="
	};

	/**
	 * Actions for to_url by intentdatatype; entry 2 is empty because type 2 never posts through
	 * to_url.
	 */
	private String[] urls_bing = new String[] {
			/** 转台 */
			"turndinnertable",
			/** 并台 */
			"mergedinnertable",
			""
	};

	/**
	 * Prefix for turn and merge requests, ending in "&olddinnertableid=" so the source table id
	 * comes next; e.g. type 0 gives
	 * "index.php?m=projectwrite&c=dinnertable&a=turndinnertable&olddinnertableid=".
	 */
	private String to_url;
	/** 转台,并台,选桌 */
	private String[] types = new String[] { "转台", "并台", "选桌" };

	/**
	 * Entries 0 and 1 are the parameter names for the target table or tables in turn and merge
	 * requests; entry 2 is the full list URL that geturl builds on for type 2.
	 */
	private String[] url_types = new String[] {
			"&newdinnertableid=",
			/** 并台 */
			"&newdinnertableids=",
			"index.php?m=floorroomtypedinnertable&c=index&a=canusedinnertable&usetime="
	};

	/**
	 * Id of the synthetic first floor entry made by getfloors; real floors take their id from the
	 * server's floorid.
	 */
	protected static final int TABLEALL = -1;

	/**
	 * Tick per grid position. The TableAdapter constructor allocates it at the length of
	 * tableModes, so it stays null until the first successful load.
	 */
	private boolean[] selectedTables;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordertableshow);

		// The title, to_url and geturl below all index arrays by intentdatatype, so a value
		// outside 0 to 2 throws during onCreate.
		intendata = (OrderFoodSet_Intendata) getIntent().getSerializableExtra("OrderTableShow");
		isAddFood = getIntent().getBooleanExtra("addFood", false);
		addFoodUrl = getIntent().getStringExtra("addFoodUrl");

		((TextView) findViewById(R.id.system_toptextview)).setText(types[intendata.intentdatatype]);
		to_url = "index.php?m=projectwrite&c=dinnertable&a=" + urls_bing[intendata.intentdatatype]
				+ "&olddinnertableid=";

		// Created on the UI thread, so the reply posted from the worker thread is handled where
		// views may be touched. Any parse failure or missing key falls to the catch and shows one
		// generic toast.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismisdialog();
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					switch (jsonObject.getInt("state")) {
					case 1:
						GridView gridView = (GridView) findViewById(R.id.ordertableshow_gridView);

						// The reply's "datas" must hold "floor", "roomtype" and "dinnertable"
						// arrays. Floors are resolved first because getmode looks up each table's
						// floor and room names in them.
						JSONArray floorArray = jsonObject.getJSONObject("datas").getJSONArray("floor");
						JSONArray roomArray = jsonObject.getJSONObject("datas").getJSONArray("roomtype");
						SwitchTabletype[] floors = getfloors(floorArray, roomArray);

						tableModes = getmode(jsonObject.getJSONObject("datas").getJSONArray("dinnertable"),
								floors);
						// The adapter constructor allocates selectedTables, so it must run after
						// tableModes is set and before the preselect loop below.
						TableAdapter adapter = new TableAdapter();
						gridView.setAdapter(adapter);
						// Add-food mode only relabels the title and stops here, skipping the merge
						// setup.
						if (isAddFood) {
							((TextView) findViewById(R.id.system_toptextview)).setText("用餐中桌台");
							return;
						}

						switch (intendata.intentdatatype) {
						// Merge mode shows the top-right button and pre-ticks the order's current
						// table, found by a case-insensitive id match, so that table starts out
						// among those merged. The button opens bingTai with no cancel callback.
						case 1:
							ImageView imageView = ((ImageView) findViewById(R.id.system_toprebt));
							imageView.setVisibility(ImageView.VISIBLE);
							for (int i = 0; i < tableModes.length; i++) {
								if (intendata.mode.id.equalsIgnoreCase(tableModes[i].id)) {
									selectedTables[i] = true;
									adapter.notifyDataSetChanged();
									break;
								}
							}
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									/** 并台 */
									bingTai(null);
								}
							});
							break;

						}

						break;
					// Any state other than 1 shows the server "msg" if present, or else a generic
					// failure toast.
					default:
						if (jsonObject.isNull("msg")) {
							ViewTool.toast("选桌失败");
						} else {
							ViewTool.toast(jsonObject.getString("msg"));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewTool.toast("网络数据异常!");

				}
				super.handleMessage(msg);
			}
		};
		// The loading dialog is shown before the thread starts, and the handler dismisses it first
		// thing.
		String url = geturl(intendata.intentdatatype);
		viewTool.log("url:" + url);
		showdialog();
		new Thread(new OpenUrlGetJson(url, handler, 0)).start();
	}

	private void dismisdialog() {
		viewTool.dismiss_loadingdialog();
	}

	private void showdialog() {
		viewTool.showloading_dialog(this);
	}

	/**
	 * Builds the table-list URL. Type 0 gives "...a=turndinnertable" and type 1 gives
	 * "...a=nowusedinnertable". Type 2 uses the full canusedinnertable path plus usetime and
	 * ordercode from intendata.
	 */
	private String geturl(int intentdatatype) {

		if (intentdatatype == 2) {
			return url_types[intentdatatype] + intendata.usetime + "&ordercode=" + intendata.ordercode;
		} else {
			return "index.php?m=floorroomtypedinnertable&c=index&a=" + urls[intentdatatype];
		}
	}

	/**
	 * Returns a synthetic "all" entry at index 0 (id TABLEALL, one room entry), followed by one
	 * entry per server floor in server order, each holding the rooms whose floorid matches. Two
	 * server floors, for example, give an array of three.
	 */
	private SwitchTabletype[] getfloors(JSONArray floorarray, JSONArray roomarray) throws JSONException {
		SwitchTabletype[] switchTabletypes = new SwitchTabletype[floorarray.length() + 1];
		SwitchTabletype allEntry = new SwitchTabletype();
		allEntry.id = TABLEALL;
		allEntry.strshow = "全部";
		allEntry.roomtype = new SwitchTabletype[1];
		allEntry.roomtype[0] = new SwitchTabletype();
		allEntry.roomtype[0].strshow = "全部";
		switchTabletypes[0] = allEntry;

		for (int i = 1; i < switchTabletypes.length; i++) {
			switchTabletypes[i] = new SwitchTabletype();
			JSONObject object = floorarray.getJSONObject(i - 1);

			switchTabletypes[i].id = object.getInt("floorid");
			switchTabletypes[i].strshow = object.getString("floorname");
			switchTabletypes[i].roomtype = getroomarraylengs(roomarray, switchTabletypes[i]);

		}
		return switchTabletypes;
	}

	/**
	 * Filters the room array down to rooms on the given floor, keeping server order; leng always
	 * equals the list size, and a floor without rooms gets an empty array rather than null.
	 */
	private SwitchTabletype[] getroomarraylengs(JSONArray roomarray, SwitchTabletype switchTabletype)
			throws JSONException {
		List<SwitchTabletype> switchTabletypes = new ArrayList<SwitchTabletype>();
		int leng = 0;
		for (int i = 0; i < roomarray.length(); i++) {
			JSONObject object = roomarray.getJSONObject(i);
			if (object.getInt("floorid") == switchTabletype.id) {
				leng++;
				SwitchTabletype tabletype = new SwitchTabletype();
				tabletype.id = object.getInt("roomid");
				tabletype.strshow = object.getString("roomname");
				switchTabletypes.add(tabletype);
			}

		}
		SwitchTabletype[] switchTabletypeArray = new SwitchTabletype[leng];
		for (int i = 0; i < switchTabletypeArray.length; i++) {
			switchTabletypeArray[i] = switchTabletypes.get(i);
		}

		return switchTabletypeArray;
	}

	/**
	 * Builds one TableMode per server row. A row that throws is logged and left partly filled, so
	 * the array length always equals the server's count and positions stay aligned with
	 * selectedTables.
	 */
	private TableMode[] getmode(JSONArray jsonArray, SwitchTabletype[] floors) {
		TableMode[] modes = new TableMode[jsonArray.length()];
		for (int i = 0; i < modes.length; i++) {
			modes[i] = new TableMode();
			try {
				JSONObject dataObject = jsonArray.getJSONObject(i);
				modes[i].id = dataObject.getString("dinnertableid");
				modes[i].name = dataObject.getString("dinnertablename");
				modes[i].type = new Tabletype();
				modes[i].type.floor = dataObject.getInt("floorid");
				modes[i].type.type = dataObject.getInt("roomid");
				// Names are resolved before the state is read, so a failure in this lookup also
				// leaves status unset for that row.
				getfloorname(modes, i, floors);

				modes[i].status = dataObject.getInt("state");
			} catch (Exception e) {
				LogUtil.ex(e);
			}

		}
		return modes;
	}

	/**
	 * Copies the floor name into names[0] and the room name into names[1] for table i, taken from
	 * the first floor whose id matches. If the room is not found under that floor, names[1] is
	 * left unchanged, and later floors are not searched.
	 */
	private void getfloorname(TableMode[] modes, int i, SwitchTabletype[] floors) {

		OUT: for (SwitchTabletype switchTabletype : floors) {
			if (switchTabletype.id == modes[i].type.floor) {
				modes[i].type.names[0] = switchTabletype.strshow;

				for (SwitchTabletype switchTabletype2 : switchTabletype.roomtype) {
					if (switchTabletype2.id == modes[i].type.type) {
						modes[i].type.names[1] = switchTabletype2.strshow;

						break OUT;

					}
				}
				break OUT;

			}

		}
	}

	/**
	 * Grid of tables backed by tableModes, with check state kept in selectedTables at the same
	 * index.
	 */
	private class TableAdapter extends BaseAdapter {

		/**
		 * Sizing selectedTables here resets all ticks to false whenever a new adapter is built.
		 */
		public TableAdapter() {
			selectedTables = new boolean[tableModes.length];
		}

		@Override
		public int getCount() {
			return tableModes.length;
		}

		@Override
		public Object getItem(int position) {
			return tableModes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 按桌台状态取背景 */
		private int[] statusBackgrounds = new int[] {
				R.drawable.tableadapter_occupying,
				R.drawable.tableadapter_imgbg,
				R.drawable.tableadapter_eatfood,
				R.drawable.tableadapter_yuding
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(OrderTableShow.this).inflate(R.layout.ordertableshow_adaper, null);
				holder.name = (TextView) convertView.findViewById(R.id.tableadapter_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.tableadapter_checkbox);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.name.setText(tableModes[position].name + "");
			// A recycled view still carries a listener bound to its old position, so the listener
			// is cleared first; otherwise setChecked would fire that listener while the tick is
			// restored.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(selectedTables[position]);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Records the tick for bingTai. The action below runs on both check and
					// uncheck.
					selectedTables[position] = isChecked;
					switch (intendata.intentdatatype) {
					// Turn: posts to_url with the order's table as old and this table as new, e.g.
					// current id + "&newdinnertableid=" + this id. Success closes the screen.
					case 0:
						String turnUrl = to_url + intendata.mode.id + url_types[intendata.intentdatatype]
								+ tableModes[position].id;
						InterfaceMaShangDian interfaceMaShangDian = new InterfaceMaShangDian() {
							@Override
							public void Control(boolean key, JSONObject jsonObject) throws JSONException {
								dismisdialog();
								if (key) {
									ViewTool.toast(types[intendata.intentdatatype] + "成功");
									backMyActivity();
								} else {
									ViewTool.toast(types[intendata.intentdatatype] + "失败");
								}

							}
						};
						MaShangDianHandler maShangDianHandler = new MaShangDianHandler(interfaceMaShangDian);
						showdialog();
						new Thread(new OpenUrlGetJson(turnUrl, maShangDianHandler, 0)).start();
						break;

					case 2:

						// Choose: with an empty ordercode, the chosen table is handed back at once
						// as the result under SWITCHTABLEREQUESTCODE. Otherwise a reservation
						// request goes out first, and the same result is set only on success.
						String preurl;
						/** 如果没有预定码 */
						if (intendata.ordercode.equalsIgnoreCase("")) {
							Intent intent = new Intent(OrderTableShow.this, OrderOneInfo.class);

							intent.putExtra("OrderOneInfo_mode", tableModes[position]);
							OrderTableShow.this.setResult(MainApplication.SWITCHTABLEREQUESTCODE, intent);
							backMyActivity();

						} else {
							preurl = urls[2] + intendata.usetime + "&ordercode="
									+ intendata.ordercode + "&dinnertableid=" + tableModes[position].id;
							viewTool.showloading_dialog(OrderTableShow.this);
							Thread thread = new Thread(new OpenUrlGetJson(preurl, new MaShangDianHandler(
									new InterfaceMaShangDian() {
										@Override
										public void Control(boolean key, JSONObject jsonObject) throws JSONException {
											viewTool.dismiss_loadingdialog();
											if (key) {
												ViewTool
														.toast(types[intendata.intentdatatype]
																+ "成功");
												Intent intent = new Intent(OrderTableShow.this, OrderOneInfo.class);
												intent.putExtra("OrderOneInfo_mode",
														tableModes[position]);
												OrderTableShow.this.setResult(MainApplication.SWITCHTABLEREQUESTCODE, intent);
												backMyActivity();
											} else {
												ViewTool
														.toast(types[intendata.intentdatatype]
																+ "失败");
											}
										}
									}), 0));
							thread.start();
						}
						break;
					// Type 1 and any other type land here; outside add-food mode the tick is only
					// kept for bingTai.
					default:
						if (!isAddFood) {
							viewTool.log("types[intendata.intentdatatype]:"
									+ types[intendata.intentdatatype]);
							return;
						}
						// Add food: this table's id is appended to the URL the caller passed in.
						String url = addFoodUrl + "&dinnertableid=" + tableModes[position].id;
						viewTool.showloading_dialog(OrderTableShow.this);
						new Thread(new OpenUrlGetJson(url, new MaShangDianHandler(new InterfaceMaShangDian() {

							@Override
							public void Control(boolean key, JSONObject jsonObject) throws JSONException {
								viewTool.dismiss_loadingdialog();
								if (key) {
									// 加菜成功
									ViewTool.toast("加菜成功!");
									// On success the activity stack is cleared and this screen
									// closed, then CheckOrdersActivity starts for the table with a
									// fresh type-0 request; addActivity() supplies the Intent
									// context.
									MainApplication.clearActivity();
									backMyActivity();
									Intent intent = new Intent(addActivity(), CheckOrdersActivity.class);
									OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
									intendata.intentdatatype = 0;
									intendata.mode = tableModes[position];
									intent.putExtra("OrederFoodSet", intendata);
									startActivity(intent);
								} else {
									// 加菜失败
									ViewTool.toast(jsonObject.getString("msg"));
									// On failure the tick is undone and the grid redrawn, so the
									// box shows unticked again.
									selectedTables[position] = false;
									notifyDataSetChanged();
								}
							}
						}), 0)).start();
					}

				}
			});
			// The table's server state is the index into statusBackgrounds, so only states 0 to 3
			// can be drawn and any other value throws.
			holder.checkBox.setBackgroundResource(statusBackgrounds[tableModes[position].status]);

			return convertView;
		}

		private class Holder {
			TextView name;
			CheckBox checkBox;
		}
	}

	/**
	 * Returns this activity, used above as the context for the CheckOrdersActivity intent.
	 */
	@Override
	public Activity addActivity() {
		return OrderTableShow.this;
	}

	/**
	 * Hook run when the merge dialog is cancelled. bingTai is called with null here, so cancelling
	 * does nothing more.
	 */
	interface CancelCallBack {
		public void cancel();
	}

	/**
	 * Merge: gathers ticked positions in grid order into the first count slots of selectedIndexs
	 * and needs at least two. The user picks one of them as the old table in a radio dialog, and
	 * every other ticked table is sent as a new one.
	 */
	private void bingTai(final CancelCallBack callBack) {
		int count = 0;
		int[] selectedIndexs = new int[selectedTables.length];
		for (int i = 0; i < selectedTables.length; i++) {
			if (!selectedTables[i]) {
				continue;
			}
			selectedIndexs[count] = i;
			count++;
		}

		if (count > 1) {
			TableMode[] modes = new TableMode[count];
			for (int i = 0; i < modes.length; i++) {
				modes[i] = tableModes[selectedIndexs[i]];
			}

			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(OrderTableShow.this).inflate(
					R.layout.ordertableshow_radiotable, null);
			RadioGroup group = (RadioGroup) linearLayout.findViewById(R.id.ordertable_radiotgroup);
			final RadioButton[] childs = new RadioButton[modes.length];
			for (int i = 0; i < modes.length; i++) {
				childs[i] = new RadioButton(OrderTableShow.this);
				childs[i].setText(modes[i].name);
				group.addView(childs[i]);
			}

			// RadioButtons in one RadioGroup exclude each other, so preselecting the first ensures
			// exactly one choice on OK.
			childs[0].setChecked(true);
			DialogInterface.OnClickListener ok_clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// Only the first checked radio sends a request; the loop breaks right after
					// it.
					for (int i = 0; i < childs.length; i++) {
						if (!childs[i].isChecked()) {
							continue;
						}

						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								dismisdialog();
								try {
									JSONObject jsonObject = (JSONObject) msg.obj;
									viewTool.log(jsonObject.toString());
									switch (jsonObject.getInt("state")) {
									case 1:
										ViewTool.toast(types[intendata.intentdatatype] + "成功");
										backMyActivity();
										break;
									default:
										ViewTool.toast(types[intendata.intentdatatype] + "失败");
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								super.handleMessage(msg);
							}
						};

						/** 拼接url middle url */
						String mergeUrl = to_url + modes[i].id + getbintaiurl(modes, i);
						showdialog();
						new Thread(new OpenUrlGetJson(mergeUrl, handler, 0)).start();
						break;
					}
				}

				// Joins the ids of all tables except index i with "|" after "&newdinnertableids=",
				// then drops the trailing bar; e.g. ids 5, 7, 9 with i = 1 give
				// "&newdinnertableids=5|9". Since count is above 1, at least one id is added, so
				// there is always a bar to cut.
				private String getbintaiurl(TableMode[] modes, int i) {
					String string = url_types[1];
					for (int j = 0; j < modes.length; j++) {
						if (i == j) {
							continue;
						}
						string += modes[j].id + "|";
					}
					viewTool.log("并台url=" + string.substring(0, string.length() - 1));
					return string.substring(0, string.length() - 1);
				}
			};
			DialogInterface.OnClickListener back_clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callBack != null) {
						callBack.cancel();
					}
				}
			};
			viewTool.diao_oncl(this, "选择结账台", null, ok_clickListener, back_clickListener, linearLayout, new String[] {
					"确定",
					"取消" }
			);

		} else {

			// Fewer than two ticked tables stop the merge with a toast.
			ViewTool.toast("至少选择两个桌台！");
			return;
		}
	}
}
