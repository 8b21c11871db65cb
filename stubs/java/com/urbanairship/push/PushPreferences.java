/*
 * Stand-in for the Urban Airship push service: its push preferences. Nothing registers here, so
 * there is no push id.
 */
package com.urbanairship.push;

public class PushPreferences {
	private boolean wifiWakeEnabled;

	PushPreferences() {
	}

	public void setWifiWakeEnabled(boolean enabled) {
		wifiWakeEnabled = enabled;
	}

	public boolean isWifiWakeEnabled() {
		return wifiWakeEnabled;
	}

	/**
	 * Always null: nothing registers for push here.
	 */
	public String getPushId() {
		return null;
	}
}
