/*
 * Stand-in for the Google Maps v2 renderer: a marker icon, kept as the drawable resource id it
 * was made from; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
