// Stand-in for the Baidu map SDK's BMapManager: there is no map engine to start, so each call only succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	// MKSearch answers a search that has no point of its own from this context's last known location
	public final Context context;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
