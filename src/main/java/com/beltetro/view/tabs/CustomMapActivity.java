/*
 * Shows a map with markers for the points passed in the launching intent, and lets the options
 * menu switch between satellite and normal map types. onCreate sets the layout and then, 100 ms
 * later on the main thread, reads the map-type flag and menu labels from resources, refreshes the
 * menu, configures the map and adds the markers. The isSatellite flag is shared by that setup,
 * onCreateOptionsMenu and onMenuItemSelected, which keep the menu title and the map type in step
 * with it. The camera centres on the user's location once, on the first location fix.
 */
package com.beltetro.view.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.beltetro.entity.GMapInfo;
import com.beltetro.view.custom.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomMapActivity extends FragmentActivity {
	/**
	 * Extras key under which the caller stores the Serializable array of points that
	 * initPointsOverlay reads.
	 */
	public static final String POINTS = "INIT_POINTS";
	/**
	 * Starts from a boolean resource in the delayed setup and is flipped on each menu selection.
	 */
	private boolean isSatellite = false;
	/**
	 * Filled from string resources in the delayed setup; being static, the values are shared by
	 * every instance of the activity.
	 */
	public static String DISABLE_HYBRID = "";
	public static String ENABLE_HYBRID = "";
	
	private GoogleMap mapView;
	/**
	 * Cleared after the first location callback, so the camera moves only once and later fixes
	 * leave the user's panning alone.
	 */
	private boolean firstUpdate = true;
	
	private String menuLabel;

	/**
	 * Builds a toast from the map_info_dialog layout: the title goes in the address view, and the
	 * snippet is split on the "#break#" marker into work time and description. Each view is filled
	 * only when the inflated layout contains it.
	 */
	private void showToast(String title, String snippet) {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View errorMsgView = factory.inflate(R.layout.map_info_dialog, null, false);
		Toast t = new Toast(getApplicationContext());
        
		t.setView(errorMsgView);
		String[] spl = snippet.split("#break#");
		TextView addr = (TextView)errorMsgView.findViewById(R.id.address);
		if(addr != null){
			addr.setText(title);
		}
		TextView wot = (TextView)errorMsgView.findViewById(R.id.worktime_id);
		if(wot != null){
			wot.setText(spl[0]);
		}
		
		TextView text = (TextView)errorMsgView.findViewById(R.id.description);
		if(text != null){
			text.setText(spl[1]);
		}
		
		ImageView iconInfo = (ImageView)errorMsgView.findViewById(R.id.icon_info);
		if( iconInfo != null )
		{
			iconInfo.setImageResource( R.drawable.icon_app);
		}
		
		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout_release);
		// The Handler is bound to the thread running onCreate, so the Runnable runs on the main
		// thread, where map calls must be made.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				isSatellite = getResources().getBoolean(R.bool.iSatellite);
				DISABLE_HYBRID = getResources().getString(R.string.disable_hybrid);
				ENABLE_HYBRID = getResources().getString(R.string.enable_hybrid);
				// The menu made at the start had no labels yet
				invalidateOptionsMenu();
				
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				mapView = mapFragment.getMap();
				
				// Turning on the my-location layer is what makes the map deliver the fixes handled
				// by the listener below.
				mapView.setMyLocationEnabled(true);
				mapView.getUiSettings().setZoomControlsEnabled(true);
				
				if(isSatellite == true) {
					mapView.setMapType( GoogleMap.MAP_TYPE_SATELLITE );
				} else {
					mapView.setMapType( GoogleMap.MAP_TYPE_NORMAL );
				}

				mapView.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

					@Override
					public void onMyLocationChange(Location location) {
						if(firstUpdate) { 
							// Centres on the fix at zoom level 12; e.g. a fix at 55.75, 37.61
							// animates the camera to that point at zoom 12.
							CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0f);
							mapView.animateCamera(cameraUpdate);
							firstUpdate = false;
						}
					}
				});
				
				
				// Called last because it adds markers to mapView, which is only assigned earlier
				// in this Runnable.
				initPointsOverlay();
			}
		}, 100);
	}

	/**
	 * Reads the POINTS extra; a value that is not an Object[] adds nothing, and elements that are
	 * not GMapInfo are skipped. Each marker takes the address as title, createInfo's text as
	 * snippet and the item_element icon. A failure while building one marker is swallowed, so the
	 * remaining points are still added.
	 */
	private void initPointsOverlay() {
		Intent intent = getIntent();
		Serializable ps = intent.getExtras().getSerializable(POINTS);
		if(ps instanceof Object[]){
			Object[] infos = (Object[]) ps;
			for (Object ifo : infos) {
				if(!(ifo instanceof GMapInfo)){
					continue;
				}
				GMapInfo i = (GMapInfo) ifo;
				try {
					LatLng latLng = new LatLng(i.getLatitude(), i.getLongitude());
					BitmapDescriptor descr = BitmapDescriptorFactory.fromResource(R.drawable.item_element);
					MarkerOptions m = new MarkerOptions().position(latLng).snippet(createInfo(i)).title(i.getAddress()).icon(descr);
					mapView.addMarker(m);
				} catch (Throwable t) {

				}
			}
		}

	}

	/**
	 * Returns the work time, or the not_enabled string when it is null or empty, then a newline,
	 * then the description; e.g. work time "9-18" and description "Shop" give "9-18\nShop".
	 */
	private String createInfo(GMapInfo i) {
		StringBuilder sb = new StringBuilder();
		String wt = i.getWorktime();
		if(wt == null || wt.length() == 0){
			wt = getResources().getString(R.string.not_enabled);
		}
		sb.append(wt);
		sb.append("\n");
		sb.append(i.getDescription());
		return sb.toString();
	}

	private double calculateGeoPoints(GeoPoint p1, GeoPoint p2) {
		double lat1 = p1.getLatitudeE6() / 1E6;
		double lat2 = p2.getLatitudeE6() / 1E6;
		double lon1 = p1.getLongitudeE6() / 1E6;
		double lon2 = p2.getLongitudeE6() / 1E6;
		double x = lat1 - lat2;
		double y = lon1 - lon2;
		double distance = (x * x + y * y);
		return distance;
	}

	private class CustomItemizedOverlay extends ItemizedOverlay  {
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		private Context context;

		public List<OverlayItem> getItems() {
			return items;
		}

		public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
			super(boundCenterBottom(defaultMarker));
			this.context = context;
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		public int size() {
			return items.size();
		}

		
		public void addItem(OverlayItem item) {
			items.add(item);
			populate();
		}
		
		
		@Override
		protected boolean onTap(int i) {
			OverlayItem item = items.get(i);
			if (item == null) {
				return true;
			}
			String title = item.getTitle();
			String snippet = item.getSnippet();
			
			showToast(title, snippet);
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Titles the first item of mapmenu with the action it would take: DISABLE_HYBRID while
	 * satellite is shown, ENABLE_HYBRID otherwise. It runs again after invalidateOptionsMenu, so
	 * labels loaded in the delayed setup reach the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		menuLabel = "";
		if(isSatellite == true) {
			menuLabel = DISABLE_HYBRID;
		} else {
			menuLabel = ENABLE_HYBRID;
		}
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.mapmenu, menu);
		MenuItem item = menu.getItem(0);
		item.setTitle(menuLabel);
		return true;
	}

	/**
	 * Any selected item toggles isSatellite, swaps its title to the opposite label and applies the
	 * matching map type; neither featureId nor the item's id is checked.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {		
		if(isSatellite == true) {
			menuLabel = ENABLE_HYBRID;
			isSatellite = false;
		} else {
			menuLabel = DISABLE_HYBRID;
			isSatellite = true;
		}
		item.setTitle(menuLabel);
		if(isSatellite == true) {
			mapView.setMapType( GoogleMap.MAP_TYPE_SATELLITE );
		} else {
			mapView.setMapType( GoogleMap.MAP_TYPE_NORMAL );
		}
		
		return true;
	}
}
