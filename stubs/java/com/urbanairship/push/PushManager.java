/*
 * Stand-in for the Urban Airship push service: keeps the push flag, the preferences and the
 * notification builder it is given, and logs through android.util.Log. It sends and receives
 * nothing.
 */
package com.urbanairship.push;

import com.urbanairship.Logger;

public class PushManager {
	private static final PushManager shared = new PushManager();

	private final PushPreferences preferences = new PushPreferences();
	private boolean pushEnabled;
	private CustomPushNotificationBuilder notificationBuilder;

	private PushManager() {
	}

	public static PushManager shared() {
		return shared;
	}

	/**
	 * Only sets the flag: nothing registers for push here.
	 */
	public static void enablePush() {
		shared.pushEnabled = true;
		Logger.info("enablePush (stand-in: nothing is registered)");
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public void setNotificationBuilder(CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}

	public CustomPushNotificationBuilder getNotificationBuilder() {
		return notificationBuilder;
	}
}
