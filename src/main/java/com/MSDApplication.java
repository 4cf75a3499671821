/*
 * Application subclass that keeps a process-wide instance and shared state that other code reaches
 * statically: the preference manager, a Bluetooth socket and its streams, a byte of new-item
 * flags, and a list of rooms. onCreate must run before any of it is used. It sets the instance,
 * the preference manager and the room list, and copies the printer widths and test-mode switch
 * from preferences into Constants.
 */
package com;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothSocket;

import com.bean.RoomInfoBean;
import com.bluetoothprint.PrintDataAction;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.util.Engine;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MSDApplication extends Application {
	public static boolean bluetooth_is_open=false;
	private static MSDApplication msdApplication;
	private static PreferencesManager preferencesManager = null;

	public static BluetoothSocket bluetoothSocket = null;
	public static OutputStream outputStream = null;
	public static InputStream inputStream = null;

	public PrintDataAction printAction = null;

	
	private boolean need2Exit;
	
	public void setNeed2Exit(boolean need2Exit) {
		this.need2Exit = need2Exit;
	}

	public boolean need2Exit() {
		return need2Exit;
	}

	@Override
	public void onCreate() {
		need2Exit = false;
		ueHandler = new UEHandler(this);
		// Installed before super.onCreate so that an uncaught exception thrown during the rest of
		// startup already reaches this handler.
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);
		
		super.onCreate();
		msdApplication = this;
		preferencesManager = new PreferencesManager(MSDApplication.this);
		Constants.BLUETOOTH_LEN = preferencesManager.getBluetoothWidth();
		Constants.PRINTER_LEN = preferencesManager.getPrinterWidth();
		// Only the flag is set here; the URL fields in Constants keep their class-load choice
		// until Constants.initUrl is called.
		Constants.ISTEST = preferencesManager.getDebugMode();

		if (Constants.Config.DEVELOPER_MODE) {
			MobclickAgent.setDebugMode(true);
		}
		
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		rooms = new ArrayList<RoomInfoBean>();
	}
	
	private UEHandler ueHandler;
	
	public final String PATH_ERROR_LOG = MainApplication.appmyfile
			+ File.separator + "files" + File.separator + "error.log";
	
	private NotificationManager notifyManager;

	public static MSDApplication getApp() {
		return msdApplication;
	}
	public PreferencesManager getPreManager() {
		return preferencesManager;
	}
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	private byte flag = 0;
	public boolean serverIsNeed = true;
	public void setNew(int location, boolean value) {
		try {
			// flag is reassigned only when Engine.setBit returns; if it throws, the old bits stay
			// as they were.
			flag = Engine.setBit(flag, location, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public byte getNewFlag() {
		return flag;
	}
	
	public List<RoomInfoBean> rooms;
	public List<RoomInfoBean> getRooms() {
		return rooms;
	}
	public void addRoomBean(RoomInfoBean roomBean) {
		rooms.add(roomBean);
	}
	
	/**
	 * A linear scan that returns the first room whose roomid equals the argument. It returns null
	 * when none matches, including when the argument is null.
	 */
	public RoomInfoBean getRoomById(String roomid) {
		RoomInfoBean roomBean = null;
		for (RoomInfoBean room : rooms) {
			if(room.roomid.equals(roomid)){
				roomBean = room;
				break;
			}
		}
		return roomBean;
	}
	public static IUmengRegisterCallback mRegisterCallback;
	
	public static IUmengUnregisterCallback mUnregisterCallback;
}
