/*
 * Drives the catalogue tab screen under Robolectric against the local shop server that
 * Shop.ensureServer starts before each test. The helpers wait on the main looper until the list
 * adapter holds a given row count, build rows through the adapter's getView, and read each row's
 * texts and status icon resource. A click on a row is followed to the screen it starts, through
 * Shop.next. The first test walks the root list, folder images, paging of a sub-list, a refused
 * row and the opening of a dish card. The second shows the search box and reloads the list with
 * its text.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.entity.ListItem;
import com.beltetro.utility.UrlConstructor;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.updated.CategoryListView;
import com.beltetro.view.updated.DishView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	@Before
	public void server() throws Exception {
		Shop.ensureServer();
	}

	/**
	 * The wait is for an exact count, not a minimum, so a page loaded twice makes it time out
	 * instead of passing; the root list must hold exactly 4 rows.
	 */
	private static ListView list(CommonTabActivity tabs, int rows) {
		ListView list = (ListView) tabs.findViewById(R.id.customList);
		Shop.waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row each time, so reading one row
		// never changes another.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int statusIcon(View row) {
		// getCreatedFromResId returns the resource the background drawable was inflated from, so
		// the status is checked by resource id and not by pixels.
		return shadowOf(row.findViewById(R.id.status).getBackground()).getCreatedFromResId();
	}

	private static CommonTabActivity click(CommonTabActivity tabs, ListView list, int position) {
		// The position doubles as the row id; the list's item click listener is expected to start
		// a new screen, which Shop.next then builds from the started intent.
		list.performItemClick(row(list, position), position, position);
		return Shop.next(tabs);
	}

	@Test
	public void rowsPageFromTheServerAndOpenFoldersAndDishes() throws Exception {
		CommonTabActivity tabs = Shop.tabs();
		ListView root = list(tabs, 4);
		View dish = row(root, 0);
		assertEquals("Пицца дня", text(dish, R.id.title));
		assertEquals("399 руб.", text(dish, R.id.detail));
		assertEquals(com.sollera.litemobile.R.drawable.correct_status, statusIcon(dish));
		View folder = row(root, 1);
		assertEquals("Пицца", text(folder, R.id.title));
		// A folder row has an empty detail text and keeps its status icon hidden.
		assertEquals("", text(folder, R.id.detail));
		assertEquals(View.INVISIBLE, folder.findViewById(R.id.status).getVisibility());
		// A folder with no picture of its own gets the provider's folder image
		Bitmap folderImage = ((BitmapDrawable) ((ImageView) row(root, 3).findViewById(R.id.img)).getDrawable()).getBitmap();
		assertEquals(R.drawable.folder_icon, shadowOf(folderImage).getCreatedFromResId());
		// Taken again for that folder, the first row keeps the folder image once its own picture would
		// have arrived (out of the cache that earlier tests filled, as at a first start)
		String picture = ((ListItem) root.getAdapter().getItem(0)).getPictureUrl();
		// Dropping the URL from Picasso's memory cache forces a new load of row 0's picture, so it
		// arrives late, after the view below has been handed to another row.
		Picasso.with(tabs).invalidate(UrlConstructor.constructUrl(picture, tabs));
		View reused = row(root, 0);
		// Row 0's view is reused for row 3, a folder: a picture that arrives late for row 0 must
		// not replace the folder image.
		root.getAdapter().getView(3, reused, root);
		// Each round sleeps 100 ms of real time for the background load and advances the looper
		// clock 100 ms to deliver its result, about a second in all.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Bitmap kept = ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.img)).getDrawable()).getBitmap();
		assertEquals(R.drawable.folder_icon, shadowOf(kept).getCreatedFromResId());

		// The folder opens its sub-list in the catalogue tab: the first page, then more on scroll
		CommonTabActivity pizzas = click(tabs, root, 1);
		// A layout pass of the still empty list, once the first page is on its way to it, asks for
		// no second copy of that page
		Thread.sleep(1000);
		ListView sub = (ListView) pizzas.findViewById(R.id.customList);
		// The listener is read from the list's private field so it can be called directly with
		// zero visible and zero total items, as a layout pass of the empty list calls it.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(sub, "mOnScrollListener");
		scroll.onScroll(sub, 0, 0, 0);
		assertEquals("Каталог", ((TextView) pizzas.getTabControl().getChildAt(0)).getText().toString());
		// At least 9 here, while list(pizzas, 14) below asks for the exact total, so a second copy
		// of the first page would make that later wait time out.
		Shop.waitFor(() -> sub.getAdapter().getCount() >= 9);
		assertEquals("Маргарита", ((ListItem) sub.getAdapter().getItem(0)).getName());
		assertEquals(com.sollera.litemobile.R.drawable.incorrect_status, statusIcon(row(sub, 2)));
		assertEquals(com.sollera.litemobile.R.drawable.ended_status, statusIcon(row(sub, 7)));
		// Selecting row 8, the last of the first page, moves the list to its end so the scroll
		// listener asks for the next page: 9 rows plus the next 5 give the 14 awaited below.
		sub.setSelection(8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		list(pizzas, 14);
		assertEquals(com.sollera.litemobile.R.drawable.unknown_status, statusIcon(row(sub, 11)));

		// A refused status shows the attention dialog and opens nothing
		sub.performItemClick(row(sub, 2), 2, 2);
		// Row 2 has the incorrect status, so its click must show this dialog and start no
		// activity.
		AlertDialog attention = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Внимание", shadowOf(attention).getTitle().toString());
		assertNull(shadowOf(pizzas).getNextStartedActivity());

		CommonTabActivity card = click(pizzas, sub, 0);
		// Child 0 of the tab control carries the title of the screen that was opened.
		assertEquals("Блюдо", ((TextView) card.getTabControl().getChildAt(0)).getText().toString());
		assertNotNull(Shop.page(card, DishView.class));
	}

	@Test
	public void searchBoxTogglesAndReloadsTheListWithTheText() {
		CommonTabActivity tabs = Shop.tabs();
		list(tabs, 4);
		ViewGroup box = (ViewGroup) tabs.findViewById(R.id.search_box_place);
		RoboMenu menu = new RoboMenu(tabs);
		tabs.onCreateOptionsMenu(menu);
		assertEquals("Поиск", menu.findItem(CategoryListView.SEARCH_LABEL_ID).getTitle().toString());
		shadowOf(tabs).clickMenuItem(CategoryListView.SEARCH_LABEL_ID);
		EditText text = (EditText) box.findViewById(R.id.search_text);
		text.setText("ПИЦЦА");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = list(tabs, 4);
		for (int i = 0; i < 4; i++) {
			// Lower-casing the name lets the upper-case query "ПИЦЦА" be checked against the
			// lower-case stem "пицц".
			assertTrue(((ListItem) found.getAdapter().getItem(i)).getName().toLowerCase().contains("пицц"));
		}
		tabs.onSearchRequested();
		assertEquals(0, box.getChildCount());
	}
}
