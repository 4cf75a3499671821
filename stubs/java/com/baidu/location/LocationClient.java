package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (a device location service that can't be had). Once
 * started, each request hands its listeners a fix, on the main thread, from the device's last
 * known position (Android's LocationManager; 0,0 when the device has none).
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = new BDLocation();
				Location last = lastKnown();
				if (last != null) {
					// Coordinates pass through exactly as Android reports them and the option's
					// coorType is never applied, whereas Baidu's client converts fixes into the
					// requested coordinate system, such as bd09ll.
					fix.setLatitude(last.getLatitude());
					fix.setLongitude(last.getLongitude());
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}

	private Location lastKnown() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}
}
