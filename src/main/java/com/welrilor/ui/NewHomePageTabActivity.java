/*
 * Shows dining tables in a grid and lets staff act on a tapped table through dialogs. Users can
 * filter the grid by floor and room from a title popup, or by status from a dialog. One server
 * endpoint returns floors, room types and tables together: parseTableMode fills floors and
 * mTableModes, and each redraw hands either that list or the filtered mCurrentTableModes to
 * mGridAdapter. The field mode remembers the active filter, so onResume and the 30-second timed
 * refresh reapply it. Every request runs OpenUrlGetJson on a new thread and answers through a
 * Handler created on the main thread, where all views and lists are changed.
 */
package com.welrilor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.MSDApplication;
import com.MainApplication;
import com.PreferencesManager;
import com.bean.FloorInfoBean;
import com.bean.OrderFoodSet_Intendata;
import com.bean.OrderMode;
import com.bean.RoomInfoBean;
import com.bean.TableMode;
import com.bean.VersionBean;
import com.google.gson.Gson;
import com.http.HttpManager;
import com.http.InterfaceMaShangDian;
import com.http.MaShangDianHandler;
import com.http.OpenUrlGetJson;
import com.util.DensityUtil;
import com.util.Engine;
import com.util.InstallAppTask;
import com.util.LogUtil;
import com.util.OrderUtil;
import com.util.ViewTool;
import com.welrilor.adapetr.FloorSelectorAdapter;
import com.welrilor.adapetr.NewHomePageGridViewAdapter;
import com.welrilor.adapetr.RoomSelectorAdapter;
import com.welrilor.widget.CustomerDialog;
import com.welrilor.widget.TableOptionDialog;
import com.welrilor.widget.TableStausDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomePageTabActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Floor/room selector popup, built once in initView. It is focusable and outside-touchable
	 * with a background drawable set, so a tap outside it dismisses it.
	 */
	PopupWindow pop;
	private GridView mGridView;
	private TextView mTitleTV, mTableStatus;
	private ListView mFloorListView, mRoomListView;
	/**
	 * Rebuilt by getFloors on every successful fetch. Index 0 is always the synthetic all entry
	 * (floorId -1 with one room whose roomid is "-1"), and positions in the floor ListView index
	 * straight into this list.
	 */
	private List<FloorInfoBean> floors = new ArrayList<FloorInfoBean>();

	private FloorSelectorAdapter mFloorSelectorAdapter;
	private RoomSelectorAdapter mRoomSelectorAdapter;
	private NewHomePageGridViewAdapter mGridAdapter;
	/**
	 * Full table list from the last successful fetch. It stays null until the first reply arrives,
	 * so the filters that iterate it depend on that fetch having finished.
	 */
	private List<TableMode> mTableModes;
	private String mTitleString;
	private String mTableStatusString;

	/**
	 * Position of the highlighted floor in the popup. It is reset to 0 each time the popup opens,
	 * and the room click reads it to know which floor the picked room belongs to.
	 */
	private int mCurrentItemSelect;

	private TableStausDialog tableStausDialog;
	private TableOptionDialog tableOptionDialog;

	private PreferencesManager preferencesManager;
	/**
	 * -2 means a floor/room pick from the popup is in force. Any value other than -1 or -2 is a
	 * table status given to refreshAccordingStatus, and refreshTableStaus branches on this field
	 * after each fetch.
	 */
	private int mode = -1;// 记录现在是什么情况 -1全部
	/**
	 * Floor and room from the last popup pick, read by refreshTableAccordingRoom. The value -1
	 * (and "-1" for the room) means the all entry; roomId stays null until a room has been picked.
	 */
	private int floorId;
	private String roomId;

	/**
	 * Flipped by setTitleArrow; while false, the next call shows the down arrow.
	 */
	private boolean arrowFlag;
	private ScheduledThreadPoolExecutor mThreadPoolExecutor;
	/**
	 * Background loop that posts a refresh message every 30 seconds. onDestroy interrupts it so
	 * that its sleep throws and run returns.
	 */
	private Thread mRefreshThread;

	/**
	 * Filtered subset, cleared and refilled in place by refreshAccordingStatus and
	 * refreshTableAccordingRoom, then passed to the adapter.
	 */
	private List<TableMode> mCurrentTableModes;

	/**
	 * Request code for OrderTableShow, plus the two tags that tell lookForOrderId what to do with
	 * the order code it fetches.
	 */
	private static final int TRANFER_OR_MERGE_TABLE = 1;
	private static final int CANCLE_BOOKING = 2;
	private static final int BOOK_CHECKORDER = 3;
	private View popView;
	private AlertDialog.Builder cheDanDialog;
	private AlertDialog.Builder cheTaiDialog;
	private AlertDialog.Builder initDialog;
	private OrderMode orderMode;
	/**
	 * True when the activity was started with the HomepageTabActivity extra equal to OrderOneInfo.
	 * In that case a grid tap returns the chosen table to the caller instead of opening the option
	 * dialog, and the version check is skipped.
	 */
	private boolean isbackintent = false;

	private Drawable drawable;

	/**
	 * Views are set up before any request so that later handlers can find mGridView and the title.
	 * The first fetch goes through initData with a loading dialog, and only then does the refresh
	 * thread start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home_page);
		mCurrentTableModes = new ArrayList<TableMode>();
		preferencesManager = new PreferencesManager(this);
		mGridAdapter = new NewHomePageGridViewAdapter(this);
		initView();
		if ("OrderOneInfo".equalsIgnoreCase(getIntent().getStringExtra(
				"HomepageTabActivity"))) {
			isbackintent = true;
		} else {
			checkAppVersion();
		}

		initData();
		// The thread only posts messages; the actual fetch happens in refreshTableStaus, called
		// from timingRefresh on the main thread.
		mRefreshThread = new Thread(new refreshThread());
		mRefreshThread.start();
	}

	/**
	 * Refetches every time the screen comes back to the front, for example after DownfoodActivity
	 * or CheckOrdersActivity closes. No loading dialog is shown for this refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshTableStaus();

	}

	@Override
	protected void onDestroy() {
		// Ends the timed refresh started in onCreate.
		mRefreshThread.interrupt();
		// Drops a refresh message that is already queued, so no new fetch starts after teardown.
		timingRefresh.removeMessages(1);
		super.onDestroy();
	}

	// 获取桌台信息和楼层列表
	private void initData() {
		// Created here on the main thread, so handleMessage runs on the main thread even though
		// OpenUrlGetJson works on a worker thread.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				// The loading dialog is dismissed before this check, so a reply without state
				// still closes it before the error toast.
				if (!json.has("state")) {
					ViewTool.toast("网络数据异常");
					return;
				}
				try {
					if (json.getInt("state") == 1) {
						// 获取数据填充数据
						parseTableMode(json);
						// onCreate always creates the adapter, so in practice only setTableModes
						// and the notify call run here.
						if (mGridAdapter == null) {
							mGridAdapter = new NewHomePageGridViewAdapter(
									NewHomePageTabActivity.this);
							mGridView.setAdapter(mGridAdapter);
						}
						mGridAdapter.setTableModes(mTableModes);
						mGridAdapter.notifyDataSetChanged();
					} else {
						ViewTool.toast(json.getString("msg"));
					}

				} catch (JSONException e) {
					ViewTool.toast("数据解析异常！！！");
					LogUtil.ex(e);
				}
				super.handleMessage(msg);
			}

		};
		viewTool.showloading_dialog(this);
		// Same endpoint that refreshTableStaus uses. Its reply carries the floors, room types and
		// tables that parseTableMode reads.
		new Thread(new OpenUrlGetJson(
				"?m=floorroomtypedinnertable&c=index&a=indexd", handler, 1))
				.start();
	}

	private void judgeIntegration() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				if (!json.has("state")) {
					ViewTool.toast("网络数据异常");
					return;
				}
				try {
					if (json.getInt("state") == 1) {
						MainApplication.isIntegration = json
								.getInt("employerstate");
					}
				} catch (JSONException e) {
				}

				super.handleMessage(msg);
			}

		};
		String url = "?m=merchantsmember&c=employer&a=checkmerchants";
		new Thread(new OpenUrlGetJson(url, handler, 1)).start();
	}

	/**
	 * Floors must be parsed before tables, because getTableModes reads the new floors list to copy
	 * floor and room names onto each table. If the dinnertable array is missing, the exception
	 * comes after floors was already replaced, and mTableModes keeps its previous list.
	 */
	private void parseTableMode(JSONObject json) throws JSONException {
		LogUtil.d(json.toString());
		JSONObject datas = json.getJSONObject("datas");
		JSONArray floorsJsonArray = datas.getJSONArray("floor");
		JSONArray roomJsonArray = datas.getJSONArray("roomtype");
		floors = getFloors(floorsJsonArray, roomJsonArray);

		JSONArray dinnertable = datas.getJSONArray("dinnertable");
		mTableModes = getTableModes(dinnertable);
	}

	// 初始化view
	private void initView() {
		// mGridAdapter already exists at this point; onCreate creates it before calling initView.
		mGridView = (GridView) findViewById(R.id.newhomepage_tableinfo_gridview);
		mGridView.setAdapter(mGridAdapter);
		mTitleTV = (TextView) findViewById(R.id.system_toptextview);
		// The first call shows the down arrow and sets arrowFlag to true.
		setTitleArrow();
		mTitleString = "全部桌台";
		mTableStatusString = "桌态";
		mTitleTV.setText(mTitleString);
		mTitleTV.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.system_quitback).setVisibility(View.GONE);
		mTableStatus = (TextView) findViewById(R.id.system_left_tv);
		mTableStatus.setVisibility(View.VISIBLE);
		findViewById(R.id.system_toprebt).setVisibility(View.VISIBLE);
		findViewById(R.id.system_toprebt).setBackgroundResource(
				R.drawable.system_uptable);

		// The popup's two ListViews get their adapters only in onClick when the title is tapped,
		// because floors is loaded only after the first fetch.
		popView = View.inflate(this, R.layout.newhomepage_select_room_popwindow,
				null);
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFloorListView = (ListView) popView
				.findViewById(R.id.newhomepage_selectroompop_floor_listview);
		mRoomListView = (ListView) popView
				.findViewById(R.id.newhomepage_selectroompop_room_listview);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());

		mFloorSelectorAdapter = new FloorSelectorAdapter(this);
		mRoomSelectorAdapter = new RoomSelectorAdapter(this);
		initListener();
	}

	/**
	 * Alternates between the down and up arrow images on each call. setBounds is required because
	 * setCompoundDrawables draws nothing for a drawable whose bounds are unset.
	 */
	private void setTitleArrow() {
		if (!arrowFlag) {
			drawable = getResources().getDrawable(R.drawable.arrow_down);
			arrowFlag = true;
		} else {
			drawable = getResources().getDrawable(R.drawable.arrow_top);
			arrowFlag = false;
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mTitleTV.setCompoundDrawables(null, null, drawable, null);
		mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(this, 10));
	}

	/**
	 * The title opens the popup, the top-right button refetches, and the left label opens the
	 * status filter; all three go through onClick.
	 */
	private void initListener() {
		mTableStatus.setOnClickListener(this);
		findViewById(R.id.system_toprebt).setOnClickListener(this);
		mTitleTV.setOnClickListener(this);

		mFloorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里需要根据不同的楼层点击，对数据做出更改
				mCurrentItemSelect = position;
				// A floor tap only highlights that floor and swaps the room list, for example to
				// floors.get(2).roomInfoBeans for position 2. Nothing is filtered until a room is
				// picked, and that click reads this same index.
				mFloorSelectorAdapter
						.setmCurrentFocusItem(mCurrentItemSelect);
				mFloorSelectorAdapter.notifyDataSetChanged();
				mRoomSelectorAdapter
						.setRoomInfos(floors.get(mCurrentItemSelect).roomInfoBeans);
				mRoomSelectorAdapter.notifyDataSetChanged();

			}
		});
		// Picking a room is the only way into mode -2. The floorId and roomId saved here stay in
		// force for every timed refresh until the status dialog or onActivityResult sets mode back
		// to -1.
		mRoomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里需要根据不同的桌台来点击，对数据对更改
				mode = -2;
				if (pop != null) {
					pop.dismiss();
				}
				// The title becomes the floor name, two dashes, then the room name. For the all
				// floor with the all room this gives 全部--全部, and refreshTableAccordingRoom then
				// overwrites only the shown text with 全部桌台.
				mTitleString = floors.get(mCurrentItemSelect).floorName + "--"
						+ floors.get(mCurrentItemSelect).roomInfoBeans
								.get(position).roomname;
				mTitleTV.setText(mTitleString);
				floorId = floors.get(mCurrentItemSelect).floorId;
				roomId = floors.get(mCurrentItemSelect).roomInfoBeans
						.get(position).roomid;
				LogUtil.d(floorId + "---" + roomId);
				// The status label is reset because the room filter replaces any status filter
				// that was active.
				mTableStatusString = "全部";
				mTableStatus.setText(mTableStatusString);
				refreshTableAccordingRoom();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position indexes the adapter's current list, which may be a filtered subset, so
				// the table is looked up through mGridAdapter.getTableModes() rather than
				// mTableModes.
				if (mGridAdapter != null) {
					final TableMode tableMode = mGridAdapter.getTableModes()
							.get(position);
					if (isbackintent) {
						// In selection mode only statuses 0 to 3 are accepted. The table goes back
						// to the caller under OrderOneInfo_mode, together with its type; any other
						// status only shows a toast.
						if (tableMode.status == 0 || tableMode.status == 2
								|| tableMode.status == 3
								|| tableMode.status == 1) {
							Intent intent = new Intent(
									NewHomePageTabActivity.this,
									OrderOneInfo.class);
							intent.putExtra("OrderOneInfo_mode", tableMode);
							intent.putExtra("OrderOneInfo_tabletype",
									tableMode.type);
							setResult(MainApplication.SWITCHTABLEREQUESTCODE, intent);
							backMyActivity();
						} else {
							ViewTool.toast("该餐桌目前不支持选桌");
							return;
						}
					} else {
						// An option dialog that is still showing is closed and a new one is built
						// for this table. The field therefore always holds the dialog of the most
						// recently tapped table, which settable and the confirm dialogs read
						// later.
						if (tableOptionDialog != null
								&& tableOptionDialog.isShowing()) {
							tableOptionDialog.dismiss();
						}
						tableOptionDialog = new TableOptionDialog(
								NewHomePageTabActivity.this, tableMode);
						// Dispatches on the id of the tapped item. Most branches close the dialog,
						// but the init, remove-order and remove-table items leave it open until
						// their confirm dialog is accepted. Branches blocked by a status toast
						// also leave it open.
						tableOptionDialog
								.setCallBack(new TableOptionDialog.TableOptionCallBack() {

									@Override
									public void confirm(View view) {
										switch (view.getId()) {
										// settable(0, 1, 1): opening is allowed only from status 1
										// and moves the table to status 0, sending the people
										// count from the dialog's mPeopleET.
										case R.id.table_option_empty_opentable_tv:// 空台
																				// 开台
											settable(
													0,
													1,
													1,
													tableMode,
													tableOptionDialog,
													position);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_empty_booktable_tv:// 空台
																				// 预定
											ViewTool.toast("预订");
											bookOption(tableMode);
											tableOptionDialog.dismiss();
											break;
										// For a table at status 1, this first opens it through
										// settable with orFromStatus 8; that handler then starts
										// ordering once the open succeeds. For any other status,
										// the people count is copied into usersize and ordering
										// starts at once.
										case R.id.table_option_empty_downfood_tv:// 空台
																					// 点餐

											if (tableMode.status == 1) {
												settable(
														0,
														1,
														8,
														tableMode,
														tableOptionDialog,
														position);
											} else {

												ViewTool.toast("第:"
														+ tableMode.name
														+ "号座点击了点餐");
												tableMode.usersize = Integer
														.valueOf(tableOptionDialog.mPeopleET
																.getText()
																.toString());
												addfood(tableMode);
											}
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_empty_changepeoplenum_tv:
											tableOptionDialog.dismiss();
											showChangePeopleNumDialog(tableMode);
											break;
										case R.id.table_option_empty_repairtable_tv:// 空台
																					// 维修
											ViewTool.toast("维修");
											tableOptionDialog.dismiss();
											// State 7 (repair) is stored as the table's status
											// when the request succeeds.
											tableOption(tableMode, position, 7);
											break;
										case R.id.table_option_empty_init_tv:
										case R.id.table_option_bind_init_tv:
											initDialog(tableMode, position);
											break;
										// Both booking items first fetch the table's order code,
										// then act on it according to the tag passed.
										case R.id.table_option_book_checkorder_tv:// 预订
																					// 查单
											lookForOrderId(tableMode,
													BOOK_CHECKORDER);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_book_canclebook_tv:// 预订
																					// 取消预订
											ViewTool.toast("取消预订");
											lookForOrderId(tableMode,
													CANCLE_BOOKING);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dinner_changepeoplenum_tv:
											tableOptionDialog.dismiss();
											showChangePeopleNumDialog(tableMode);
											break;
										case R.id.table_option_dinner2_changepeoplenum_tv:
											tableOptionDialog.dismiss();
											showChangePeopleNumDialog(tableMode);
											break;
										case R.id.table_option_dinner_downfood_tv:
										case R.id.table_option_dinner2_downfood_tv:
											addfood(tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dirty_cleartable_tv:
											// State 4 (clear) and state 8 (backoff) both set the
											// local status to 1 when they succeed.
											tableOption(tableMode, position, 4);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_repair_backoff_tv:
											tableOption(tableMode, position, 8);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_print_removebook_tv:
											cheDanDialog(tableMode, position);
											break;
										case R.id.table_option_print_clearorder_tv:
											tableOption(tableMode, position, 5);
											tableOptionDialog.dismiss();
											break;
										/** 用餐后内容 */
										case R.id.table_option_dinner_checkorder_tv:
											// Status 0 blocks every item in this after-dining
											// group with a toast, leaving the dialog open.
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持查单");
												break;
											}
											// The type tells CheckOrdersActivity which action to
											// perform: 0 for the checkorder items, 1 for backfood,
											// 2 for quickfood and 3 for okfood.
											startCheckOrderActivity(0,
													tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_print_checkorder_tv:
											startCheckOrderActivity(0,
													tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dinner_backfood_tv:
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持退菜");
												break;
											}
											startCheckOrderActivity(1,
													tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dinner_quickfood_tv:
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持催菜");
												break;
											}
											startCheckOrderActivity(2,
													tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dinner_transfertable_tv:
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持转台");
												break;
											}
											// Type 0 is used for transfer and type 1 for merge.
											// Both come back through onActivityResult under
											// TRANFER_OR_MERGE_TABLE, which reloads everything.
											startOrderTableShow(0,
													tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dinner_mergetable_tv:
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持并台");
												break;
											}
											tableOptionDialog.dismiss();
											startOrderTableShow(1,
													tableMode);
											break;
										case R.id.table_option_dinner_okfood_tv:
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持划菜");
												break;
											}
											startCheckOrderActivity(3,
													tableMode);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dinner_payorder_tv:
											if (tableMode.status == 0) {
												ViewTool.toast("目前状态不支持预结");
												break;
											}
											ViewTool.toast("预结");
											// State 6 is stored as the table's local status when
											// the request succeeds.
											tableOption(tableMode, position, 6);
											tableOptionDialog.dismiss();
											break;
										case R.id.table_option_dirty_unbind_tv:
											// State 12 sends state=0 to the server. On success the
											// local status is set to 1 and the cancel URL from
											// Constants is requested.
											tableOption(tableMode, position, 12);
											tableOptionDialog.dismiss();
											break;
										// 支付后内容
										case R.id.table_option_dinner2_removetable_tv:
											// Blocked at status 2. For any other status,
											// cheTaiDialog asks for confirmation and then calls
											// settable(1, 0, 0), which only proceeds from status
											// 0.
											if (tableMode.status == 2) {
												ViewTool.toast("目前状态不支持撤台");
												break;
											}
											cheTaiDialog(tableMode,
													tableOptionDialog, position);
											break;
										default:
											break;
										}
									}
								});
						tableOptionDialog.show();
					}
				}
			}
		});
	}

	/**
	 * The hint shows the current usersize, and the number input type limits the keyboard to
	 * digits. Empty or zero input shows a toast and reopens this dialog, so it repeats until a
	 * valid number is entered or the user cancels.
	 */
	private void showChangePeopleNumDialog(final TableMode tablemode) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_editfoodleng, null);
		final EditText et = (EditText) v.findViewById(R.id.dialog_edittext);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setHint(tablemode.usersize + "");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle("修改人数").setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String numString = et.getText().toString().trim();
						if (numString == null || numString.length() == 0
								|| Integer.valueOf(numString) == 0) {
							ViewTool.toast("输入的人数不正确，请重新输入");
							showChangePeopleNumDialog(tablemode);
							return;
						}
						changePeopleNum(numString, tablemode);
					}
				}).setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * Sends the new head count together with a recomputed tea charge and order total. On success
	 * the whole list is refetched rather than patching usersize locally.
	 */
	private void changePeopleNum(String peoplenum, TableMode tableMode) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				viewTool.dismiss_loadingdialog();
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.has("state") & json.getInt("state") == 1) {
						refreshTableStaus();
						ViewTool.toast("修改人数成功");
					} else {
						if (json.has("msg") & !json.isNull("msg")) {
							ViewTool.toast(json.getString("msg"));
						}

					}
				} catch (JSONException e) {
					LogUtil.ex(e);
				}
				super.handleMessage(msg);
			}
		};
		viewTool.showloading_dialog(this);
		// The per-head charge is the teacost of the table's room type in the application room
		// cache filled by saveRooms. If the lookup or the parse fails, it stays 0 and the total
		// does not change.
		float oneTeacost = 0;
		try {
			oneTeacost = Float.valueOf(MSDApplication
					.getApp()
					.getRoomById(tableMode.type.type + "")
					.teacost);
		} catch (Exception e) {
		}
		int people = Integer.valueOf(peoplenum);
		float teacost = oneTeacost * people;
		boolean isadd = false;
		if (people > tableMode.usersize) {
			isadd = true;
		}
		float changeCost;
		// At status 0 the whole new tea cost is added. At other statuses only the change in heads
		// is charged: positive when guests are added, negative when guests are removed. Example:
		// teacost 2.5, usersize 4, status 1, input 6 gives teacost 15 and changeCost +5. If the
		// input is 3, changeCost is -2.5.
		if (tableMode.status == 0) {
			changeCost = teacost;
		} else {
			changeCost = Math.abs(people - tableMode.usersize) * oneTeacost;

			if (isadd) {
				changeCost = OrderUtil.getMoneyf(changeCost);
			} else {
				changeCost = -OrderUtil.getMoneyf(changeCost);
			}
		}
		// actualOrderMoney is changed on the local object before the server answers. If the
		// request fails, the value stays changed until the next fetch replaces the list.
		tableMode.actualOrderMoney = OrderUtil.getMoney(Float.valueOf(tableMode.actualOrderMoney)
				+ changeCost);
		String url = "?m=projectwrite&c=dinnertable&a=modifydinnertablepeople&dinnertableid="
				+ tableMode.id
				+ "&peoplenumber="
				+ peoplenum
				+ "&teacost="
				+ teacost + "&totals=" + tableMode.actualOrderMoney;
		new Thread(new OpenUrlGetJson(url, handler, 0)).start();
	}

	private void bookOption(TableMode tableMode) {
		Intent intent = new Intent(this, YudingOrderTabActivity.class);
		intent.putExtra("tableInfo", tableMode);
		startActivity(intent);
	}

	/**
	 * Sends one table-state request and, on success, patches the status of the adapter entry at
	 * position. Example: state 9 (remove order) sets the local status to 2, while states 5, 6 and
	 * 7 are stored as the status itself.
	 */
	private void tableOption(final TableMode tableMode, final int position,
			final int state) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				// A null reply shows the server-error toast, and no status is changed.
				if (json != null) {
					try {
						if (!json.isNull("state")) {
							if (json.getInt("state") == 1) {
								if (state == 4
										|| state == 9
										|| state == 8
										|| state == 12
										|| state == 13) {
									if (state == 4
											|| state == 8) {
										mGridAdapter
												.getTableModes()
												.get(position).status = 1;
									} else if (state == 9) {
										mGridAdapter
												.getTableModes()
												.get(position).status = 2;
									} else if (state == 12
											|| state == 13) {
										mGridAdapter
												.getTableModes()
												.get(position).status = 1;
										// 删除微信visitQuery
										String visitQuery = Constants.weixinUrl
												+ Constants.cancelTallWeixin
												+ "tableid=" + tableMode.id
												+ "&shopid="
												+ MSDApplication.getApp()
														.getPreManager()
														.getMid("");
										try {
											HttpManager.getString(
													NewHomePageTabActivity.this,
													visitQuery, null, null);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									LogUtil.d("更新state:" + state);
									mGridAdapter
											.getTableModes()
											.get(position).status = state;
								}
								// Re-sets the adapter with its own list only to redraw it. The
								// active filter is not reapplied, so a table whose new status no
								// longer matches stays visible until the next refresh.
								notifyTableAdapter(mGridAdapter.getTableModes());
								ViewTool.toast("操作成功");
							} else {
								if (!json.isNull("msg")) {
									ViewTool.toast(json.getString("msg"));
								}
							}
						} else {
							if (!json.isNull("msg")) {
								ViewTool.toast(json.getString("msg"));
							}
						}
					} catch (JSONException e) {
						ViewTool.toast("数据解析异常！！！");
						LogUtil.ex(e);
					}
				} else {
					ViewTool.toast("访问服务器出错！！！");
				}

				super.handleMessage(msg);
			}
		};
		String url = "";
		// Callers in this class pass only 4 to 9, 12 and 13. State 12 sends state=0 to the server,
		// and state 13 calls an orders endpoint instead of a dinnertable one.
		switch (state) {
		case 4:
			url = "?m=projectwrite&c=dinnertable&a=dinnertableclear&state=4&dinnertableid=";
			break;
		case 6:
			url = "?m=projectwrite&c=dinnertable&a=dinnertableprenode&state=6&dinnertableid=";
			break;
		case 5:
			url = "?m=projectwrite&c=dinnertable&a=dinnertableclearorder&state=5&dinnertableid=";
			break;
		case 7:
			url = "?m=projectwrite&c=dinnertable&a=dinnertablerepair&state=7&dinnertableid=";
			break;
		case 8:
			url = "?m=projectwrite&c=dinnertable&a=dinnertablerecovery&state=8&dinnertableid=";
			break;
		case 9:
			url = "?m=projectwrite&c=dinnertable&a=dinnertableundoorder&state=9&dinnertableid=";
			break;
		case 12:
			url = "?m=projectwrite&c=dinnertable&a=dinnertableclearbind&state=0&dinnertableid=";
			break;
		case 13:
			url = "index.php?m=orders&c=index&a=clearhistoryorder&dinnertableid=";
			break;
		}
		viewTool.showloading_dialog(this);
		new Thread(new OpenUrlGetJson(url + tableMode.id, handler, 1)).start();
	}

	// 根据楼层刷新
	private void refreshTableAccordingRoom() {
		// Handles the three popup cases. Both all entries show the full list under the all title.
		// A real floor with the all room keeps the tables on that floor. A real floor with a real
		// room keeps tables whose type.floor and type.type both match; for example, floorId 2 with
		// roomId "5" keeps floor 2, type 5. An all floor with a real room matches no branch, and
		// the grid stays as it was.
		if (floorId == -1 && roomId.equals("-1")) {
			mTitleTV.setText("全部桌台");
			if (mGridAdapter == null) {
				mGridAdapter = new NewHomePageGridViewAdapter(this);
			}
			mGridAdapter.setTableModes(mTableModes);
			// Only this branch calls setAdapter again; the other two branches just notify.
			mGridView.setAdapter(mGridAdapter);
			mGridAdapter.notifyDataSetChanged();
		} else if (floorId != -1 && roomId.equals("-1")) {
			mCurrentTableModes.clear();
			for (TableMode tableMode : mTableModes) {
				if (tableMode.type.floor == floorId) {
					mCurrentTableModes.add(tableMode);
				}
			}
			notifyTableAdapter(mCurrentTableModes);
		} else if (floorId != -1 && !roomId.equals("-1")) {
			mCurrentTableModes.clear();
			for (TableMode tableMode : mTableModes) {
				if (tableMode.type.floor == floorId
						&& tableMode.type.type == Integer.valueOf(roomId)) {
					mCurrentTableModes.add(tableMode);
				}
			}
			notifyTableAdapter(mCurrentTableModes);
		}
	}

	/**
	 * Chains two requests: first it fetches the table's order code, then it either opens
	 * OrderOneInfo with that code or sends a cancel request with the code and table id. Any
	 * exception, including a reply without ordercode, is only logged. orderMode is replaced on
	 * each call, and the cancel URL reads it when that request is built.
	 */
	private void lookForOrderId(final TableMode tableMode, final int type) {
		orderMode = new OrderMode();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					JSONObject json = (JSONObject) msg.obj;
					String ordercode = json.getString("ordercode");
					orderMode.orderId = ordercode;
					orderMode.ordertype = 1;
					if (type == BOOK_CHECKORDER) {
						Intent myintent = new Intent(
								NewHomePageTabActivity.this, OrderOneInfo.class);
						myintent.putExtra("OrderOneInfo", orderMode);
						startActivity(myintent);
					} else if (type == CANCLE_BOOKING) {
						// The cancel reply arrives through MaShangDianHandler and then Control.
						// State 1 shows success, state 0 shows msg, and a missing state shows an
						// error toast. Only this branch shows a loading dialog.
						InterfaceMaShangDian interfaceMaShangDian = new InterfaceMaShangDian() {

							@Override
							public void Control(boolean isSuccess,
									JSONObject json) throws JSONException {
								viewTool.dismiss_loadingdialog();
								if (!json.has("state")) {
									ViewTool.toast("获取网络数据异常！！！");
								} else if (!json.isNull("state")
										&& json.getInt("state") == 1) {
									ViewTool.toast("取消预订成功");
								} else if (json.getInt("state") == 0) {
									ViewTool.toast(json.getString("msg"));
								}

							}
						};
						viewTool.showloading_dialog(NewHomePageTabActivity.this);
						new Thread(new OpenUrlGetJson(
								"index.php?m=projectwrite&c=orders&a=cancelorder&ordercode="
										+ orderMode.orderId
										+ "&dinnertableid=" + tableMode.id,
								new MaShangDianHandler(
										interfaceMaShangDian),
								0)).start();
					}
				} catch (Exception e) {
					LogUtil.ex(e);
					e.printStackTrace();
				}

			}
		};
		new Thread(new OpenUrlGetJson(
				"index.php?m=orders&c=index&a=dinnertableorder&dinnertableid="
						+ tableMode.id, handler,
				0)).start();
	}

	/**
	 * Packs the type and the table into OrderFoodSet_Intendata; the result comes back in
	 * onActivityResult.
	 */
	private void startOrderTableShow(int type, TableMode tableMode) {
		Intent intent = new Intent(this, OrderTableShow.class);
		OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
		intendata.intentdatatype = type;
		intendata.mode = tableMode;
		intent.putExtra("OrderTableShow", intendata);
		startActivityForResult(intent, TRANFER_OR_MERGE_TABLE);
	}

	/**
	 * Refuses to add food when the table is at status 2 and alreadyPay parses to more than 0. A
	 * parse failure leaves paymoney at 0 and lets ordering continue. isOrderAddFood tells
	 * DownfoodActivity whether the table is at status 2.
	 */
	private void addfood(TableMode tableMode) {
		float paymoney = 0;
		try {
			Float.valueOf(tableMode.actualOrderMoney)
					.floatValue();
			paymoney = Float.valueOf(tableMode.alreadyPay);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("点餐金额转换错误");
		}
		if (paymoney > 0 && tableMode.status == 2) {
			ViewTool.toast("该桌已经支付了，不能加菜");
			return;
		}
		Intent intent = new Intent(this, DownfoodActivity.class);
		intent.putExtra("intenttoDwonfood", tableMode);
		intent.putExtra("isOrderAddFood", tableMode.status == 2);
		tableMode.downfoodstate = 1;
		startActivity(intent);
	}

	/**
	 * The type selects the action in CheckOrdersActivity; the values are listed at the call sites
	 * in the grid callback.
	 */
	private void startCheckOrderActivity(int type, TableMode tableMode) {
		Intent intent = new Intent(this, CheckOrdersActivity.class);
		OrderFoodSet_Intendata intendata = new OrderFoodSet_Intendata();
		intendata.intentdatatype = type;
		intendata.mode = tableMode;
		intent.putExtra("OrederFoodSet", intendata);
		startActivity(intent);
	}

	/**
	 * Proceeds only when the current status equals fromStatus or orFromStatus; otherwise it shows
	 * a toast and returns. toStatus also indexes actions for the toast text, so only 0, 1 and 4
	 * give a word, and callers pass only 0 and 1.
	 */
	private void settable(final int toStatus, int fromStatus, final int orFromStatus,
			final TableMode tableMode, final TableOptionDialog tableOptionDialog,
			final int position) {
		final String actions[] = new String[] { "开台", "撤台", "", "", "清台" };
		if (tableMode.status != fromStatus && tableMode.status != orFromStatus) {
			ViewTool.toast("目前状态不支持" + actions[toStatus]);
			return;
		}
		viewTool.showloading_dialog(this);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				viewTool.dismiss_loadingdialog();
				try {
					int state = json.getInt("state");

					switch (state) {
					case 1:
						ViewTool.toast("第:" + tableMode.name + "号座"
								+ actions[toStatus] + "成功");
						// Sets both the passed object and the adapter's entry at position, then
						// refetches the list.
						tableMode.status = toStatus;
						mGridAdapter
								.getTableModes()
								.get(position).status = toStatus;
						// toStatus 0 with orFromStatus 8 comes only from the option dialog's order
						// item on a status-1 table, so ordering follows the successful open. The
						// people count is read from the field tableOptionDialog, not from the
						// parameter.
						if (toStatus == 0 && orFromStatus == 8) {
							ViewTool.toast("第:" + tableMode.name + "号座点击了点餐");
							tableMode.usersize = Integer
									.valueOf(NewHomePageTabActivity.this.tableOptionDialog.mPeopleET
											.getText().toString());
							addfood(tableMode);
						}

						refreshTableStaus();
						break;

					default:
						if (!json.isNull("msg")) {
							ViewTool.toast(json.getString("msg"));
						} else {
							ViewTool.toast("抱歉，您还没有相应权限");
						}
						break;
					}
				} catch (JSONException e) {
					ViewTool.toast("网络数据解析异常");
					LogUtil.ex(e);
				}
				super.handleMessage(msg);
			}

		};
		// peoplenumber is read from the passed dialog's field while the URL is built, before the
		// request starts.
		String url = "?m=projectwrite&c=dinnertable&a=dinnertablestate&state="
				+ toStatus + "&dinnertableid=" + tableMode.id + "&peoplenumber="
				+ tableOptionDialog.mPeopleET.getText().toString().trim();
		new Thread(new OpenUrlGetJson(url, handler, 1)).start();

	}

	/**
	 * Each table takes its names from floors. names[0] gets the floor name and names[1] the room
	 * name when both the floor id and the room type match; if no room matches, names[0] still gets
	 * the floor name. A table that fails to parse is skipped with a toast, and the rest are kept.
	 */
	protected List<TableMode> getTableModes(JSONArray dinnertable) {
		List<TableMode> tableModes = new ArrayList<TableMode>();
		for (int i = 0; i < dinnertable.length(); i++) {
			TableMode mode;
			try {
				mode = new TableMode(dinnertable.getJSONObject(i));
				for (final FloorInfoBean fBean : floors) {
					for (RoomInfoBean rBean : fBean.roomInfoBeans) {
						if (mode.type.floor == fBean.floorId
								&& mode.type.type == Integer
										.valueOf((rBean.roomid))) {
							mode.type.names[0] = fBean.floorName;
							mode.type.names[1] = rBean.roomname;
						}
					}
					if (TextUtils.isEmpty(mode.type.names[0])
							&& mode.type.floor == fBean.floorId) {
						mode.type.names[0] = fBean.floorName;
					}
				}

				tableModes.add(mode);
			} catch (JSONException e) {
				ViewTool.toast("房间信息解析异常！！！");
				LogUtil.ex(e);
				e.printStackTrace();
			}
		}
		return tableModes;
	}

	/**
	 * The synthetic all floor, with a single all room, goes first so that position 0 in the popup
	 * always means no filter. A floor that fails to parse is skipped with a toast. The application
	 * room cache is refreshed as well, and a failure there is only printed.
	 */
	protected List<FloorInfoBean> getFloors(JSONArray floor, JSONArray roomArray) {
		List<FloorInfoBean> floorInfoBeans = new ArrayList<FloorInfoBean>();
		FloorInfoBean allFloors = new FloorInfoBean();
		allFloors.floorId = -1;
		allFloors.floorName = "全部";
		allFloors.roomInfoBeans = new ArrayList<RoomInfoBean>();
		RoomInfoBean allRooms = new RoomInfoBean();
		allRooms.roomid = "-1";
		allRooms.roomname = "全部";
		allFloors.roomInfoBeans.add(allRooms);
		floorInfoBeans.add(allFloors);
		for (int i = 0; i < floor.length(); i++) {
			try {
				FloorInfoBean floorInfoBean = new FloorInfoBean(
						floor.getJSONObject(i), roomArray);
				floorInfoBeans.add(floorInfoBean);
			} catch (JSONException e) {
				LogUtil.ex(e);
				ViewTool.toast("楼层信息析异常！！！");
			}
		}

		try {
			saveRooms(roomArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return floorInfoBeans;
	}

	/**
	 * Clears the application-wide room list and refills it with one RoomInfoBean per roomtype
	 * element, parsed with Gson. changePeopleNum reads teacost from this cache. A bad element
	 * throws after the clear, which leaves the cache partly filled.
	 */
	private void saveRooms(JSONArray roomArray) throws JSONException {
		Gson gson = new Gson();
		String room = "";
		int len = roomArray.length();
		MSDApplication.getApp().getRooms().clear();
		for (int i = 0; i < len; i++) {
			room = roomArray.getString(i);
			RoomInfoBean roombean = gson.fromJson(room, RoomInfoBean.class);
			MSDApplication.getApp().addRoomBean(roombean);
		}
	}

	// 版本更新
	private void checkAppVersion() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				if (json != null) {
					try {
						// getString coerces the value, so state passes whether it arrives as the
						// number 1 or as the string "1".
						if (json.getString("state").equals("1")) {
							JSONArray versions = json.getJSONArray("Ver");
							JSONObject verJson = versions.getJSONObject(0);
							final VersionBean versionBean = new VersionBean(
									verJson);
							// Any failure from here on, including a non-numeric version part
							// inside judgeUpdateType, shows the getVersionError toast.
							try {
								String nowVersion = Engine
										.getVersionName(getApplicationContext());
								String serviceVersion = versionBean
										.getVersion();
								String forceUpdateVersion = versionBean
										.getForceUpdateVersion();
								if (versionBean != null) {
									judgeUpdateType(nowVersion,
											serviceVersion, forceUpdateVersion,
											versionBean);

								}
							} catch (Exception e) {
								ViewTool.toast(getString(R.string.getVersionError));
							}
						} else if (!json.isNull("msg")) {
							ViewTool.toast(json.getString("msg"));
						} else {
							ViewTool.toast("访问服务器异常！！！");
						}
					} catch (JSONException e) {
						ViewTool.toast("数据解析异常！");

					}
					super.handleMessage(msg);
				}
			}
		};
		new Thread(new OpenUrlGetJson("?m=utiltool&c=index&a=getVer", handler,
				0)).start();

	}

	/**
	 * Compares the installed version name with the forced minimum, part by part after splitting
	 * both on dots; the first part that differs decides. Parts missing from the installed name
	 * count as 0. Example: installed 2.3 against minimum 2.3.1 compares 2=2, 3=3, then 0<1, so the
	 * update is forced. Equal versions never force an update.
	 */
	private void judgeUpdateType(String nowVersion, String serviceVersion,
			String forceUpdateVersion, final VersionBean versionBean) {
		if (TextUtils.isEmpty(nowVersion)) {
			return;
		}
		String[] nowVersions = nowVersion.split("\\.");
		String[] forceUpdateVersions = forceUpdateVersion.split("\\.");
		boolean isforceupdate = false;
		// When the installed name has at least as many parts, its extra trailing parts are never
		// compared; 2.3.5 against 2.3 counts as equal.
		if (nowVersions.length >= forceUpdateVersions.length) {
			for (int i = 0; i < forceUpdateVersions.length; i++) {
				if (Integer.parseInt(nowVersions[i]) > Integer
						.parseInt(forceUpdateVersions[i])) {
					break;
				}
				if (Integer.parseInt(nowVersions[i]) < Integer
						.parseInt(forceUpdateVersions[i])) {
					isforceupdate = true;
					break;
				}
			}
		} else {
			for (int i = 0; i < forceUpdateVersions.length; i++) {
				int now = i < nowVersions.length ? Integer.parseInt(nowVersions[i]) : 0;
				if (now > Integer.parseInt(forceUpdateVersions[i])) {
					break;
				}
				if (now < Integer
						.parseInt(forceUpdateVersions[i])) {
					isforceupdate = true;
					break;
				}
			}
		}
		if (isforceupdate) {
			showForceUpdateDialog(versionBean);
		} else {
			// If no update is forced, the optional dialog appears only when the server version
			// code is greater. A failure reading the installed code leaves it at 0, so any
			// positive server code prompts.
			int serviceCode = Integer.parseInt(versionBean.getVercode());
			int localCode = 0;
			try {
				localCode = Engine.getVersionCode(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (serviceCode > localCode) {
				showUpdateDialog(versionBean);
			}
		}

	}

	/**
	 * Confirm downloads and installs the app through InstallAppTask when Engine reports the SD
	 * card usable; otherwise it opens the app URL in the system browser. Cancel does nothing.
	 */
	private void showUpdateDialog(final VersionBean versionBean) {
		CustomerDialog.CallBack updateCallback = new CustomerDialog.CallBack() {

			@Override
			public void confirm() {
				if (Engine.IsCanUseSdCard()) {
					new InstallAppTask(NewHomePageTabActivity.this, "更新",
							versionBean.getAppurl()).execute();
				} else {
					Engine.openBrowserOfSystem(NewHomePageTabActivity.this,
							versionBean.getAppurl());
				}

			}

			@Override
			public void cancle() {
			}

			@Override
			public void center_click() {

			}
		};
		CustomerDialog updateDaDialog = new CustomerDialog(this, "更新提示",
				versionBean.getNote(), "确定", updateCallback);
		updateDaDialog.show();
	}

	/**
	 * Uses the same download path as the optional dialog. This dialog is built with an extra true
	 * argument, and neither the back key nor an outside tap can dismiss it.
	 */
	private void showForceUpdateDialog(final VersionBean versionBean) {
		CustomerDialog.CallBack fourceUpdateCallback = new CustomerDialog.CallBack() {

			@Override
			public void confirm() {
				if (Engine.IsCanUseSdCard()) {
					new InstallAppTask(NewHomePageTabActivity.this, "更新",
							versionBean.getAppurl()).execute();
				} else {
					Engine.openBrowserOfSystem(NewHomePageTabActivity.this,
							versionBean.getAppurl());
				}

			}

			@Override
			public void cancle() {

			}

			@Override
			public void center_click() {

			}
		};
		CustomerDialog forceUpdateDialog = new CustomerDialog(this, "强制更新提示",
				versionBean.getNote(), "确定", true, fourceUpdateCallback);
		forceUpdateDialog.setCanceledOnTouchOutside(false);
		forceUpdateDialog.setCancelable(false);
		forceUpdateDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Rebuilds the popup from the current floors every time, reset to the all floor at
		// position 0, so an old highlight never shows. With no floors loaded, the lists keep
		// whatever they held before, but the popup still opens.
		case R.id.system_toptextview:
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
			if (floors.size() > 0) {
				mCurrentItemSelect = 0;
				mFloorSelectorAdapter.setFloorInfos(floors);
				mFloorListView.setAdapter(mFloorSelectorAdapter);
				mFloorListView.setSelection(mCurrentItemSelect);
				mFloorSelectorAdapter
						.setmCurrentFocusItem(mCurrentItemSelect);
				mFloorSelectorAdapter.notifyDataSetChanged();

				mRoomListView.setAdapter(mRoomSelectorAdapter);
				mRoomSelectorAdapter
						.setRoomInfos(floors.get(mCurrentItemSelect).roomInfoBeans);
				mRoomSelectorAdapter.notifyDataSetChanged();
			}
			pop.showAsDropDown(mTitleTV);
			break;
		// Refetches with the current filter, because refreshTableStaus reads mode, and restores
		// both labels from the saved strings. The 720-degree spin over 2 seconds is not tied to
		// the request.
		case R.id.system_toprebt:
			ViewTool.toast("正在更新桌台信息...");
			refreshTableStaus();
			mTitleTV.setText(mTitleString);
			mTableStatus.setText(mTableStatusString);
			RotateAnimation ra = new RotateAnimation(0, 720,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(2000);
			v.startAnimation(ra);
			break;
		case R.id.system_left_tv:
			if (tableStausDialog != null && tableStausDialog.isShowing()) {
				tableStausDialog.dismiss();
			}
			showDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Each status item sets mode first, fills mCurrentTableModes through refreshAccordingStatus
	 * and shows that subset. If the subset is empty, it falls back to mode -1 with the full list
	 * and the all labels, and the dialog stays open. mode must be set before
	 * notifyAdapterAccordingMode, because that method picks its list by mode.
	 */
	private void showDialog() {
		tableStausDialog = new TableStausDialog(this);
		TableStausDialog.TablestatusCallBack mycallback = new TableStausDialog.TablestatusCallBack() {

			@Override
			public void confirm(View view) {
				switch (view.getId()) {
				case R.id.tablestatus_dialog_all_tv:
					mode = -1;
					notifyAdapterAccordingMode(mTableModes);
					mTitleString = "全部桌台";
					mTitleTV.setText(mTitleString);
					mTableStatusString = "全部";
					mTableStatus.setText(mTableStatusString);
					tableStausDialog.dismiss();
					break;
				// Status values used by the items: blank 1, dinner 2 (plus 0), dirty 5, repair 7,
				// printorder 6, book 3, bind 11.
				case R.id.tablestatus_dialog_blank_tv:
					mode = 1;
					refreshAccordingStatus(1);
					if (mCurrentTableModes.size() <= 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);
						mTableStatusString = "空台";
						mTableStatus.setText(mTableStatusString);

						mTitleString = "全部空台";
						mTitleTV.setText(mTitleString);
						tableStausDialog.dismiss();
					}

					break;
				case R.id.tablestatus_dialog_dinner_tv:
					mode = 2;
					refreshAccordingStatus(2);
					if (mCurrentTableModes.size() <= 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);

						mTableStatusString = "用餐";
						mTableStatus.setText(mTableStatusString);

						mTitleString = "全部用餐";
						mTitleTV.setText(mTitleString);
						tableStausDialog.dismiss();
					}
					break;
				case R.id.tablestatus_dialog_dirty_tv:
					mode = 5;
					refreshAccordingStatus(5);
					if (mCurrentTableModes.size() <= 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);

						mTableStatusString = "脏台";
						mTableStatus.setText(mTableStatusString);
						mTitleString = "全部脏台";
						mTitleTV.setText(mTitleString);
						tableStausDialog.dismiss();
					}
					break;
				case R.id.tablestatus_dialog_repair_tv:
					mode = 7;
					refreshAccordingStatus(7);
					if (mCurrentTableModes.size() <= 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);

						mTableStatusString = "维修";
						mTableStatus.setText(mTableStatusString);
						mTitleString = "全部维修";
						mTitleTV.setText(mTitleString);
						tableStausDialog.dismiss();
					}
					break;
				// Opens SellOffActivity without touching mode or the grid.
				case R.id.tablestatus_dialog_selloff_tv:
					ViewTool.toast("沽清");
					startActivity(new Intent(NewHomePageTabActivity.this,
							SellOffActivity.class));
					tableStausDialog.dismiss();
					break;
				case R.id.tablestatus_dialog_printorder_tv:
					// The title is set before filtering and is not changed on success, unlike the
					// other items, which set it after.
					mTitleString = "全部打单";
					ViewTool.toast("打单");
					mTitleTV.setText(mTitleString);
					mode = 6;
					refreshAccordingStatus(6);
					if (mCurrentTableModes.size() <= 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);

						mTableStatusString = "打单";
						mTableStatus.setText(mTableStatusString);
						tableStausDialog.dismiss();
					}
					break;
				case R.id.tablestatus_dialog_book_tv:
					mode = 3;
					refreshAccordingStatus(3);
					if (mCurrentTableModes.size() == 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);
						mTableStatusString = "预订";
						mTableStatus.setText(mTableStatusString);

						mTitleString = "全部预订";
						mTitleTV.setText(mTitleString);
						tableStausDialog.dismiss();
					}
					break;
				case R.id.tablestatus_dialog_bind:
					mode = 11;
					mTitleString = "桌台绑定";
					mTitleTV.setText(mTitleString);
					refreshAccordingStatus(11);
					if (mCurrentTableModes.size() <= 0) {
						ViewTool.toast("没有符合条件的桌台");
						mode = -1;
						notifyAdapterAccordingMode(mTableModes);
						mTitleString = "全部桌台";
						mTitleTV.setText(mTitleString);
						mTableStatusString = "全部";
						mTableStatus.setText(mTableStatusString);
					} else {
						notifyAdapterAccordingMode(mCurrentTableModes);
						mTableStatusString = "绑定";
						mTableStatus.setText(mTableStatusString);
						tableStausDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}

		};
		tableStausDialog.setCallback(mycallback);
		tableStausDialog.setCanceledOnTouchOutside(true);
		tableStausDialog.setCancelable(true);
		tableStausDialog.show();
	}

	/*
	 * 根据状态区分各个桌台的状态 全部、空台、用餐、脏台、维修、预订、打单、沽清
	 */
	private void refreshAccordingStatus(int mode) {
		mCurrentTableModes.clear();
		if (mCurrentTableModes == null) {
			mCurrentTableModes = new ArrayList<TableMode>();
		}

		LogUtil.d(mTableModes.size() + "");
		for (TableMode tableMode : mTableModes) {
			if (mode == 2) {
				if (tableMode.status == mode
						|| tableMode.status == 0) {
					mCurrentTableModes.add(tableMode);
				}
			} else {
				if (tableMode.status == mode) {
					mCurrentTableModes.add(tableMode);
				}
			}

		}

	}

	/*
	 * 适配器的数据更新
	 */
	private void notifyAdapterAccordingMode(List<TableMode> currentTableModes) {
		if (mGridAdapter == null) {
			mGridAdapter = new NewHomePageGridViewAdapter(this);
			mGridView.setAdapter(mGridAdapter);
		}
		if (mode != -1) {
			mGridAdapter.setTableModes(currentTableModes);
		} else {
			mGridAdapter.setTableModes(mTableModes);
		}
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows exactly the list given, regardless of mode.
	 */
	private void notifyTableAdapter(List<TableMode> cur) {
		LogUtil.d("notifyTableAdapter");
		if (mGridAdapter == null) {
			mGridAdapter = new NewHomePageGridViewAdapter(this);
			mGridView.setAdapter(mGridAdapter);
		}
		mGridAdapter.setTableModes(cur);
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so leaving OrderTableShow without a result also reloads. The
		// status label keeps its old text.
		if (requestCode == TRANFER_OR_MERGE_TABLE) {
			// 刷新界面
			initData();
			mode = -1;
			mTitleTV.setText("全部桌台");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts what=1 to timingRefresh every 30 seconds from a background thread. The sleep is the
	 * point where an interrupt ends the loop.
	 */
	class refreshThread implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(30 * 1000);
					Message msg = new Message();
					msg.what = 1;
					timingRefresh.sendMessage(msg);
				} catch (InterruptedException e) {
					// Interrupted in onDestroy.
					return;
				}
			}
		}
	}

	/**
	 * Created on the main thread together with the activity, so refreshes triggered by the
	 * background thread run on the main thread.
	 */
	Handler timingRefresh = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				refreshTableStaus();
			}
		}
	};

	/**
	 * Fetches the same data as initData but shows no loading dialog and no toast when state is not
	 * 1. It then reapplies the active filter: -1 shows the full list, -2 reruns the floor/room
	 * pick, and any other value reruns the status filter.
	 */
	private void refreshTableStaus() {

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getInt("state") == 1) {
						// 获取数据填充数据
						parseTableMode(json);
						if (mode == -1 || mode == -2) {
							if (mode == -1) {
								notifyTableAdapter(mTableModes);
							} else if (mode == -2) {
								// 根据楼层信息，刷新桌台状态
								refreshTableAccordingRoom();
							}
						} else {
							refreshAccordingStatus(mode);
							notifyAdapterAccordingMode(mCurrentTableModes);
						}
					}
				} catch (JSONException e) {
					ViewTool.toast("数据解析异常");
					LogUtil.ex(e);
				}
				// Runs after both success and a JSON error, so a loading dialog opened elsewhere
				// is always closed once the reply is handled.
				viewTool.dismiss_loadingdialog();
				super.handleMessage(msg);
			}
		};
		new Thread(new OpenUrlGetJson(
				"?m=floorroomtypedinnertable&c=index&a=indexd", handler, 1))
				.start();
	}

	/**
	 * Confirm sends state 13; on success that sets the local status to 1 and requests the cancel
	 * URL. The option dialog is closed only on confirm.
	 */
	private void initDialog(final TableMode tableMode, final int position) {
		initDialog = new AlertDialog.Builder(this);
		initDialog
				.setTitle("提示")
				.setMessage("确定要还原桌台吗？\n还原后，将解除所有绑定，以及清掉该桌台已下订单。")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tableOption(tableMode, position, 13);
								tableOptionDialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		initDialog.show();
	}

	/**
	 * Confirm sends state 9, whose success sets the local status to 2, and then closes the option
	 * dialog.
	 */
	private void cheDanDialog(final TableMode tableMode, final int position) {
		cheDanDialog = new AlertDialog.Builder(this);
		cheDanDialog
				.setTitle("提示")
				.setMessage("确定要撤单吗？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tableOption(tableMode, position, 9);
								tableOptionDialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		cheDanDialog.show();
	}

	/**
	 * Confirm calls settable(1, 0, 0), which proceeds only from status 0. The option dialog passed
	 * in is closed right after the request is sent.
	 */
	private void cheTaiDialog(final TableMode tableMode,
			final TableOptionDialog tableOptionDialog, final int position) {
		cheTaiDialog = new AlertDialog.Builder(this);
		cheTaiDialog
				.setTitle("提示")
				.setMessage("确定要撤台吗？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								settable(1, 0, 0, tableMode, tableOptionDialog,
										position);
								tableOptionDialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		cheTaiDialog.show();
	}
}
