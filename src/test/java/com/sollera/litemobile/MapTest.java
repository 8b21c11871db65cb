/*
 * Checks the addresses tab and the map screen. The first test waits for the MapPointsView page and
 * for its fragment's list to hold the server's three points. It then checks that a row click
 * starts CustomMapActivity with that one point and that showAll starts it with all three. The
 * second test builds CustomMapActivity directly with one point and checks its marker. It also
 * checks that the map type menu toggles between the normal and satellite types, with the item's
 * label following.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.beltetro.entity.GMapInfo;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.tabs.CustomMapActivity;
import com.beltetro.view.updated.MapPointsView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static ListView list(ViewGroup holder) {
		// The fragment's ListView is the first child of the wrapper frame, which is itself the
		// holder's first child.
		return (ListView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void shopPointsListTheProvidersPointsAndOpenTheMap() throws Exception {
		Shop.ensureServer();
		CommonTabActivity tabs = Shop.tabs();
		tabs.switchTab("Адреса");
		// The page exists only after the tab switch has gone through the looper, so it is awaited
		// before its views are read.
		Shop.waitFor(() -> Shop.page(tabs, MapPointsView.class) != null);
		MapPointsView points = Shop.page(tabs, MapPointsView.class);
		ViewGroup holder = (ViewGroup) points.findViewById(R.id.formaps);
		// The fragment's list, in the frame that the fragment manager wraps it in
		Shop.waitFor(() -> holder.getChildCount() > 0 && list(holder).getAdapter().getCount() == 3);
		ListView list = list(holder);
		View row = list.getAdapter().getView(0, null, list);
		// Each row is a plain TextView: the point's name, a line break, then its address.
		assertTrue(((TextView) row).getText().toString().startsWith("Основной магазин\nСанкт-Петербург"));
		assertTrue(((TextView) list.getAdapter().getView(2, null, list)).getText().toString().startsWith("Пункт выдачи\n"));
		assertEquals(View.VISIBLE, points.findViewById(R.id.showAll).getVisibility());

		// A row click hands CustomMapActivity an array of just that point; showAll below hands it
		// every point.
		list.performItemClick(row, 0, 0);
		Intent one = shadowOf(tabs).getNextStartedActivity();
		assertEquals(CustomMapActivity.class.getName(), one.getComponent().getClassName());
		assertEquals(1, ((Object[]) one.getSerializableExtra(CustomMapActivity.POINTS)).length);
		points.findViewById(R.id.showAll).performClick();
		assertEquals(3, ((Object[]) shadowOf(tabs).getNextStartedActivity().getSerializableExtra(CustomMapActivity.POINTS)).length);
	}

	@Test
	public void mapShowsAMarkerAPointAndTheMenuTogglesTheType() {
		GMapInfo point = new GMapInfo();
		point.setLatitude(59.93);
		point.setLongitude(30.34);
		point.setAddress("Невский пр., 1");
		point.setDescription("+7 (000) 000-00-01");
		Intent intent = new Intent().putExtra(CustomMapActivity.POINTS, new GMapInfo[] { point });
		// As at the first opening, before the delayed setup has read the labels
		CustomMapActivity.ENABLE_HYBRID = "";
		CustomMapActivity map = Robolectric.buildActivity(CustomMapActivity.class, intent).setup().get();
		// Advancing the clock 100 ms runs the delayed setup that places the marker and reads the
		// menu labels.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
		assertEquals(1, google.getMarkers().size());
		Marker marker = google.getMarkers().get(0);
		assertEquals("Невский пр., 1", marker.getTitle());
		// The point has no working hours, so the snippet starts with that notice and puts the
		// description on the next line.
		assertEquals("Время работы не указано\n+7 (000) 000-00-01", marker.getSnippet());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, google.getMapType());
		// The action bar's menu, made at the start, takes the label once the setup has read it
		Toolbar bar = (Toolbar) map.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		assertEquals("Спутник", bar.getMenu().getItem(0).getTitle().toString());

		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		assertEquals("Спутник", menu.getItem(0).getTitle().toString());
		// Each selection switches the map type and swaps the item's label, so a second selection
		// returns to the normal type.
		map.onMenuItemSelected(0, menu.getItem(0));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, google.getMapType());
		assertEquals("Карта", menu.getItem(0).getTitle().toString());
		map.onMenuItemSelected(0, menu.getItem(0));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, google.getMapType());
	}
}
