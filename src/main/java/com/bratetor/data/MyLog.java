/*
 * Passes debug messages straight to the Android log under the given tag.
 */
package com.bratetor.data;

import android.util.Log;

public class MyLog {
	public static void d(String nTag, String nMsg) {
		Log.d(nTag, nMsg);
	}
}
