/*
 * Stand-in for the Google Maps v2 renderer: a marker added to a map, keeping the position,
 * title and snippet it was added with.
 */
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;
	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
