/*
 * Stand-in for the Google Maps v2 renderer: the map's UI settings, kept but not shown.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
