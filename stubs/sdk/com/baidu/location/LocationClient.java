// Stand-in for the Baidu location SDK com.baidu.location.LocationClient. It locates nothing: each start()
// reports, on the main thread, the location a test set with setTestLocation, else the one the system
// properties tornetra.location.city / .lat / .lon give, else a failed fix (no city).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static volatile BDLocation testLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** 测试用: 之后的定位都报告它; null 时回到系统属性 */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) return;
				BDLocation location = current();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation current() {
		if (testLocation != null) return testLocation;
		BDLocation location = new BDLocation();
		String city = System.getProperty("tornetra.location.city");
		if (city != null && city.length() > 0) {
			location.setCity(city);
			try {
				location.setLatitude(Double.parseDouble(System.getProperty("tornetra.location.lat", "0")));
				location.setLongitude(Double.parseDouble(System.getProperty("tornetra.location.lon", "0")));
			} catch (NumberFormatException e) {
				location.setLatitude(0);
				location.setLongitude(0);
			}
		}
		return location;
	}
}
