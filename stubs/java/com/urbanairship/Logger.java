/*
 * Stand-in for the Urban Airship push service: its logger, writing to android.util.Log.
 */
package com.urbanairship;

import android.util.Log;

public final class Logger {
	private static final String TAG = "UAirship";

	private Logger() {
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}
}
