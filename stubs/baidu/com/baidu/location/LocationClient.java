// Stand-in for Baidu location SDK's LocationClient: start() reports one GPS fix, on the main looper, at the place that the system properties ghj.location.lat and ghj.location.lng give (default: Hangzhou).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation();
				location.setLocType(BDLocation.TypeGpsLocation);
				location.setLatitude(Double.parseDouble(System.getProperty("ghj.location.lat", "30.27415")));
				location.setLongitude(Double.parseDouble(System.getProperty("ghj.location.lng", "120.15515")));
				location.setCoorType(option.getCoorType());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
