/*
 * Stand-in for the Google Maps v2 renderer: a fragment whose view is text listing what was set
 * on its map (map type, my-location flag, camera target, and each marker's title and snippet),
 * rewritten on every change. No tiles, no location, no network.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);
	private TextView text;

	public SupportMapFragment() {
	}

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int padding = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
		ScrollView scroll = new ScrollView(inflater.getContext());
		text = new TextView(inflater.getContext());
		text.setPadding(padding, padding, padding, padding);
		scroll.addView(text);
		refresh();
		return scroll;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		text = null;
	}

	/**
	 * Rewrites the view's text from the map; does nothing while there is no view.
	 */
	void refresh() {
		if (text == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Map: ");
		sb.append(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? "satellite" : "normal");
		sb.append("\nMy location: ");
		sb.append(map.isMyLocationEnabled() ? "on (no location here)" : "off");
		CameraUpdate camera = map.getCameraUpdate();
		if (camera != null) {
			LatLng target = camera.getTarget();
			sb.append("\nCamera: ").append(target.latitude).append(", ").append(target.longitude);
			sb.append(" at zoom ").append(camera.getZoom());
		}
		sb.append("\nMarkers: ").append(map.getMarkers().size());
		for (Marker marker : map.getMarkers()) {
			sb.append("\n\n").append(marker.getTitle());
			sb.append("\n").append(marker.getSnippet());
		}
		text.setText(sb);
	}
}
