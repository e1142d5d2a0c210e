/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, which is not served and
 * needs native code. It is the phone's position: start() hands the last known GPS position of
 * Android's LocationManager, if there is one, to each registered listener; stop() ends that.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Gives one position at most, on the calling thread. Baidu's client reports asynchronously and
	 * can repeat every scanSpan.
	 */
	public void start() {
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			return;
		}
		BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			if (!started) {
				break;
			}
			listener.onReceiveLocation(location);
		}
	}

	public void stop() {
		started = false;
	}
}
