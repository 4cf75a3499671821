/*
 * Central store of server addresses, request path fragments, message and data codes, and mutable
 * app-wide settings, all shared as static fields. Each base URL is picked from a test or
 * production host by ISTEST when the class initializes. ISTEST starts false, so they begin on
 * production and switch only when initUrl runs after ISTEST changes. Request fragments carry no
 * host, so callers join a base URL with a fragment and, where it ends in an equals sign, an id or
 * code.
 */
package com;

import android.content.Context;
import android.os.Environment;

public class Constants {
	public static final boolean DEBUG = false;
	/**
	 * Not final, unlike DEBUG, because MSDApplication.onCreate overwrites it from preferences.
	 * Changing it alone does not move the URL fields below; initUrl has to be called afterwards.
	 */
	public static  boolean ISTEST = false;
	public static final boolean ADDCOOKIE=false;
	public static final String UMENGLOGIN = "index.php?m=merchantsmember&c=index&a=registdevice" ;	
	public static final int TOAST_TIME_CUSTOM = 15000;

	/**
	 * These are defaults only; MSDApplication.onCreate replaces both with the widths stored in
	 * preferences.
	 */
	public static int BLUETOOTH_LEN = 60;
	public static int PRINTER_LEN = 0 ;

	/**
	 * CXTYPE and PUSHTYPE start at -1 and the string "-1", with their companion booleans false,
	 * until other code assigns them.
	 */
	public static int CXTYPE = -1;
	public static boolean isCXTYPE = false;
	public static boolean isLogin = false;
	
	public static boolean isPUSHTYPE = false;
	public static String PUSHTYPE = "-1";

	public static final int REQUEST_DURING = 15000;
	
	private static String TAG = "Constants";
	/**
	 * Each ternary is evaluated once, at class initialization, while ISTEST still holds false, so
	 * these fields start on the production hosts.
	 */
	public static String GET_DOWAY_URL = ISTEST?"http://jc.test-host.example/":"http://jc.prod-host.example/";
	public static String postUrl_android = ISTEST?"http://msg.test-host.example/mscand.php":"http://msg.prod-host.example/mscand.php";
	public static String postUrl_ios = ISTEST?"http://msg.test-host.example/mscios.php":"http://msg.prod-host.example/mscios.php";
	
	public static String baseUrl =ISTEST?"http://www.test-host.example/": "http://www.prod-host.example/";
	public static String newBaseUrl =ISTEST?"http://app.test-host.example/": "http://app.prod-host.example/";
	public static String waiterServiceBaseUrl =ISTEST?"http://jiaofuwu.test-host.example/": "http://jiaofuwu.prod-host.example/";
	/**
	 * Has no test variant and initUrl does not touch it, so it stays the same whatever ISTEST
	 * holds.
	 */
	public static String weixinUrl = "http://weixin.prod-host.example/";
	public static String cancelTallWeixin = "OrderList/MSDcancelorder?";
	public static String takeorderTallWeixin = "OrderList/MSDokorder?";
	public static String QueueUrl = Constants.ISTEST ? "http://paidui.test-host.example/" : "http://paidui.prod-host.example/";
	public static String REQUESTSERVER_URL = Constants.ISTEST ? "http://member.test-host.example/" : "http://member.prod-host.example/";
	/**
	 * Each table action fixes its own state number in the query, for example HOMEPAGE_CLEANTABLE
	 * sends state 4 and HOMEPAGE_DIRTYTABLE state 5. HOMEPAGE_TABLE_OPTIONS leaves the state open
	 * for the caller to append, and HOMEPAGE_TABLE_INFO is complete as it stands.
	 */
	public static final String HOMEPAGE_TABLE_INFO = "?m=floorroomtypedinnertable&c=index&a=indexd";
	public static final String HOMEPAGE_TABLE_OPTIONS ="?m=projectwrite&c=dinnertable&a=dinnertablestate&state=";
	public static final String HOMEPAGE_REMOVEORDER ="?m=projectwrite&c=dinnertable&a=dinnertableundoorder&state=9&dinnertableid=";
	public static final String HOMEPAGE_REPARIETABLE ="?m=projectwrite&c=dinnertable&a=dinnertablerepair&state=7&dinnertableid=";
	public static final String HOMEPAGE_DIRTYTABLE ="?m=projectwrite&c=dinnertable&a=dinnertableclearorder&state=5&dinnertableid=";
	public static final String HOMEPAGE_CLEANTABLE ="?m=projectwrite&c=dinnertable&a=dinnertableclear&state=4&dinnertableid=" ;
	public static final String HOMEPAGE_PRINTTABLE ="?m=projectwrite&c=dinnertable&a=dinnertableprenode&state=6&dinnertableid=";
	public static final String HOMEPAGE_UNBIND ="?m=projectwrite&c=dinnertable&a=dinnertableclearbind&state=0&dinnertableid=";
	public static final String HOMEPAGE_RECOVERY ="?m=projectwrite&c=dinnertable&a=dinnertablerecovery&state=8&dinnertableid=";
	public static final String HOMEPAGE_BOOK_CHECKORDER = "index.php?m=orders&c=index&a=dinnertableorder&dinnertableid=";
	public static final String HOMEPAGE_INIT_TABLE = "index.php?m=orders&c=index&a=clearhistoryorder&dinnertableid=";
	public static final String HOMEPAGE_CHANGEPEOPLENUM = "?m=projectwrite&c=dinnertable&a=modifydinnertablepeople&dinnertableid=";
	/**
	 * ADD_FOOD takes 0x1001, the value left free between MSG_NEW and MSG_NOTIFY_ORDER, so it
	 * equals none of the MSG_ codes.
	 */
	public static final int ADD_FOOD = 0x1001;
	public static final String LOGIN_OUT = "index.php?m=merchantsmember&c=login&a=logout";
	public  static final int MSG_NEW = 0x1000; 
	/**
	 * Not a message code like its neighbours; 0x1e is the integer 30.
	 */
	public static final int MSG_NEW_SIZE = 0x1e;
	public  static final int MSG_NOTIFY_CALL_PAY = 0x1003;
	public  static final int MSG_NOTIFY_CALL_WATER = 0x1004;
	public  static final int MSG_NOTIFY_CALL_PAPER = 0x1005;
	public  static final int MSG_NOTIFY_CALL_OTHER = 0x1006;
	public  static final int MSG_NOTIFY_ORDER=0x1002;
	/**
	 * Plain numbering from 1 to 6, far below the hexadecimal message codes, so a DATA_ value never
	 * equals a MSG_ or ADD_FOOD value.
	 */
	public static final int DATA_ORDER = 1;
	public static final int DATA_ADDFOOD = 2;
	public static final int DATA_SAVER_WATER = 3;
	public static final int DATA_SAVER_CALL = 4;
	public static final int DATA_SAVER_PAPER = 5;
	public static final int DATA_SAVER_PAY = 6;
	public static final int NUM_NAV=5;
	
	public static final String TABLEMODE="intenttoDwonfood";
	public static final String GETORDERCODE="index.php?m=projectwrite&c=ordercode&a=newordercode";
	
	public static final String FIND_NEW_VERSION_URL = "?m=utiltool&c=index&a=getVer";
		
	public static final String ALL_FOOD_LIST = "index.php?m=foods&c=index&a=indexd";
	public static final String SELLOFF_FOOD_LIST = "index.php?m=foods&c=index&a=notfoodslist";
	public static final String SELLOFF_FOOD = "index.php?m=projectwrite&c=foods&a=setnotfoods&foodid=";
	
	public static final String BOOK_FOOD_LIST = "index.php?m=appuserorders&c=orders&a=prefoodlist";	
	public static final String CHECKOUT_ORDER_URL = "index.php?m=orders&c=index&a=dinnertableorder&dinnertableid=";
	/**
	 * Checkout actions are built in three parts: this base, then one of the fragments below
	 * starting with &a=, then the ids or order code. For example, base + CHECKOUT_OPTIONS_MARK +
	 * "12" gives ...&c=orders&a=markfoods&foodids=12. A fragment used without this base has no m
	 * or c parameter.
	 */
	public static final String CHECKOUT_OPTIONS_BASE = "index.php?m=projectwrite&c=orders";
	public static final String CHECKOUT_OPTIONS_RETREAT = "&a=quitfoods&foodparas=";
	public static final String CHECKOUT_OPTIONS_CALLUPFOOD = "&a=upfoods&foodids=";
	public static final String CHECKOUT_OPTIONS_REMINDFOOD = "&a=reminderfooddinnertable&foodids=";
	public static final String CHECKOUT_OPTIONS_MARK = "&a=markfoods&foodids=";
	public static final String CHECKOUT_OPTIONS_PRINTORDER = "&a=indexgetsetprintold&ordercode=";
		
	/**
	 * The takeaway list paths differ only in their filter parameter: ordertype 2, orderstate 4, or
	 * a trackingstate of 2, 3 or 4.
	 */
	public static final String TAKEAWWAY_FOOD_LIST = "index.php?m=appuserorders&c=orders&a=takeawayfoodlist&ordertype=2";
	public static final String TAKEAWWAY_YIQUXIAO = "index.php?m=appuserorders&c=orders&a=takeawayfoodlist&orderstate=4";	
	public static final String TAKEAWWAY_BEICAN = "index.php?m=orders&c=index&a=overtakeawayfoodlist&trackingstate=2";
	public static final String TAKEAWWAY_WEIRENLING = "index.php?m=orders&c=index&a=overtakeawayfoodlist&trackingstate=3";
	public static final String TAKEAWWAY_YIRENLING = "index.php?m=orders&c=index&a=overtakeawayfoodlist&trackingstate=4";
	public static final String TAKEAWWAY_DETAIL_WEICHULI = "index.php?m=appuserorders&c=orders&a=untreatedorderinfor";
	public static final String TAKEWWAY_DETAIL_YICHULI = "index.php?m=orders&c=index&a=indexd";
	public static final String TAKEAWWAY_CANCEL = "index.php?m=projectwrite&c=orders&a=canceltakeawayorder";
	public static final String TAKEAWWAY_DOWN_ORDER = "index.php?m=projectwrite&c=orders&a=takeawayfood";
	public static final String TAKEAWWAY_QUCANMA = "index.php?m=projectwrite&c=orders&a=checktakefoodcode";
	public static final String TAKEAWWAY_TRACKING= "index.php?m=projectwrite&c=orders&a=tracklatlog";
	public static final String PRINTER_ORDER_URL = "index.php?m=orders&c=index&a=addpcprintorder&employerid=";
	public static final String BAIDU_TUISONG_SIGNIN = "index.php?m=projectwrite&c=member&a=chenkbaiduuserpush";
	/**
	 * These are path-style routes with a trailing slash, not query strings like the fragments
	 * above.
	 */
	public static final String WAITERSERVICE="Callservice/setServe/";
	public static final String WAITERSERVICE_LIST="Callservice/appList/";
	public static final String UNHANDLESERVICE = "Callservice/countServe/";
	public static final String HANDING_ORDER_LIST = "index.php?m=orders&c=index&a=indexd";
	public static final String HANDING_ORDER_TANGSHI = "index.php?m=orders&c=index&a=ordercate";
	public static final String CANCLE_BOOK_OR_TAKEOUT_ORDER = "index.php?m=projectwrite&c=orders&a=cancelorder&ordercode=";
			
	/**
	 * Complete addresses used as they stand; they are not joined to a base and do not follow
	 * ISTEST.
	 */
	public static final String PERSONALL_APP_USE_AGREEMENT = "http://www.help-host.example/help/fuwu_msd.php";
	public static final String PERSONALL_QUESTION_REPLY = "http://www.help-host.example/help/wenti_msd.php";	
	
	/**
	 * Queue routes use a single s parameter instead of the m, c and a trio.
	 */
	public static final String QUEUE_SWITCH = "?s=Api/Paidui/shopPaiduiSwitch";
	public static final String QUEUE_IS_QUEUING = "?s=Api/Paidui/shopLists";
	public static final String QUEUE_RULE = "?s=/Api/Paidui/shopGuizeList";
	public static final String QUEUE_SEARCH = "?s=Api/Paidui/shopSearch";
	public static final String QUEUE_REPLAY = "?s=Api/Paidui/huifuSel";
	public static final String QUEUE_ACTION = "?s=Api/Paidui/shopUpdate";
	public static void InitValue(Context context){}

	
	/**
	 * Read once at class initialization and never refreshed afterwards.
	 */
	public static String SDCARD= Environment.getExternalStorageDirectory().toString();
	public final static String DINGDONG="dingdong.wav";
	/**
	 * Needs MSDApplication.getApp() to be non-null, so calling it before the application's
	 * onCreate has run throws a NullPointerException.
	 */
	public final static String getDingDongDir(){
		return MSDApplication.getApp().getFilesDir()
				.getAbsolutePath();
	}
	/**
	 * Joins the two parts with a literal slash, giving the files directory followed by
	 * /dingdong.wav.
	 */
	public final static String getDingDongPath(){
		return getDingDongDir()+"/"+DINGDONG;
	}
	/**
	 * Call after changing ISTEST. It redoes every host choice fixed at class load, leaving
	 * weixinUrl unchanged.
	 */
	public static void initUrl() {
		GET_DOWAY_URL = ISTEST ? "http://jc.test-host.example/" : "http://jc.prod-host.example/";
		postUrl_android = ISTEST?"http://msg.test-host.example/mscand.php":"http://msg.prod-host.example/mscand.php";
		postUrl_ios = ISTEST?"http://msg.test-host.example/mscios.php":"http://msg.prod-host.example/mscios.php";
		baseUrl =ISTEST?"http://www.test-host.example/": "http://www.prod-host.example/";
		newBaseUrl =ISTEST?"http://app.test-host.example/": "http://app.prod-host.example/";
		waiterServiceBaseUrl =ISTEST?"http://jiaofuwu.test-host.example/": "http://jiaofuwu.prod-host.example/";
		QueueUrl = ISTEST ? "http://paidui.test-host.example/" : "http://paidui.prod-host.example/";
		REQUESTSERVER_URL = ISTEST ? "http://member.test-host.example/" : "http://member.prod-host.example/";
	}
	/**
	 * MSDApplication.onCreate reads this, and true turns on the analytics debug mode.
	 */
	public static class Config {
		public static final boolean DEVELOPER_MODE = true;
	}
}
