/*
 * Stand-in for the Google Maps v2 renderer: keeps the map type, camera and markers it is given
 * and has its SupportMapFragment list them as text. No tiles, no location, no network.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final SupportMapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnMyLocationChangeListener myLocationChangeListener;
	private CameraUpdate cameraUpdate;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		fragment.refresh();
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * Only kept: no location is ever looked up here.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		fragment.refresh();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only kept: with no location here, the listener is never called.
	 */
	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void animateCamera(CameraUpdate update) {
		cameraUpdate = update;
		fragment.refresh();
	}

	/**
	 * Returns the last camera move, or null before the first one.
	 */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		fragment.refresh();
		return marker;
	}

	/**
	 * Returns the markers in the order they were added.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}
}
