/*
 * Stand-in for cn.com.karl.util.DumpUtil (a debug-log helper from outside code
 * that no registry serves): writes the message to the Android log.
 */
package cn.com.karl.util;

import android.util.Log;

public class DumpUtil {

	private static final String TAG = "DumpUtil";

	public static void dLog(String msg) {
		Log.d(TAG, msg);
	}
}
