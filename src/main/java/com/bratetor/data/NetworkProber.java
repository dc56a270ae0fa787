/*
 * Reports whether a network is up and whether it is Wi-Fi or mobile. The answer comes from the
 * system connectivity service or, without a context, from the last state stored by
 * setNetworkState.
 */
package com.bratetor.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkProber {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	// the last state seen; callers without a context get it
	private static int mNetworkState = -1;

	public static boolean isNetLegal(Context nContext) {
		if (nContext == null) {
			// The initial -1 counts as online here, since only NETWORK_NONE means offline.
			return mNetworkState != NETWORK_NONE;
		}
		return getNetworkState(nContext) != NETWORK_NONE;
	}

	public static int getNetworkState(Context nContext) {
		ConnectivityManager nManager = (ConnectivityManager) nContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = nManager == null ? null : nManager.getActiveNetworkInfo();
		if (nInfo == null || !nInfo.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi is reported as mobile.
		return nInfo.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	public static void setNetworkState(int nState) {
		mNetworkState = nState;
	}
}
