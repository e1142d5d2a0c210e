/*
 * Stand-in for the Baidu map SDK's engine manager (com.baidu.mapapi.BMapManager), which is not served
 * and needs native code. init() starts nothing; as the map key service it always refuses the key:
 * it reports permission state 300 to the listener.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public static final int PERMISSION_KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
		}
		return true;
	}
}
