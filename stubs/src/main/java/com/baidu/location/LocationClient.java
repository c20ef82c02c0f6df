// Stand-in for the Baidu location SDK's LocationClient (a location device): reports the location that
// Android's LocationManager last knew, on the main thread, once per start()/requestLocation().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = lastKnown();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	// the application's context: the device's location is one for every screen
	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		post();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0: a fix is on its way; 1: the client is not started. */
	public int requestLocation() {
		// Never answers 2 (no listener) or 6 (too frequent), which Baidu's client can.
		if (!started) {
			return 1;
		}
		post();
		return 0;
	}

	public void cancleError() {
	}

	// A start() followed by requestLocation() before the report runs gives one report, not two.
	private void post() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	private BDLocation lastKnown() {
		Location best = lastKnownLocation(context, option.openGps);
		if (best == null) {
			return new BDLocation(0, 0, 0, 0);
		}
		// Android's WGS84 coordinates; setCoorType has no effect.
		return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), best.getBearing());
	}

	// The newest location Android's providers last knew (GPS only when asked for), or null. MKSearch
	// places its searches without a point here too.
	public static Location lastKnownLocation(Context context, boolean gps) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			if (!gps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}
}
