/*
 * Robolectric tests of the basket and favourites tabs. They cover rows with quantities and a
 * total, live updates, editing a dish from its card, clearing, the empty-basket check before
 * ordering, and the favourites list with its refresh and row reuse.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.control.FavouritesManager;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.updated.BasketView;
import com.beltetro.view.updated.DeliveryAddressListView;
import com.beltetro.view.updated.DishView;
import com.beltetro.view.updated.FavouriteView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {

	@Before
	public void server() throws Exception {
		Shop.ensureServer();
		// Both managers are process-wide singletons; clearing them keeps one test's dishes out of
		// the next.
		BasketManager.getInstance().clear();
		FavouritesManager.getInstance().getFavourite().clear();
	}

	static ListItem dish(int id, int quantity) {
		// Takes the dish from JSONHelper by id and gives it a quantity, as a basket row carries.
		ListItem item = new JSONHelper().getSingleItem(id);
		item.setQuantity(quantity);
		return item;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void basketListsRowsWithTheTotalClearsAndOpensADish() {
		BasketManager.getInstance().add(dish(111, 2));
		ActivityController<CommonTabActivity> screen = Shop.tabsScreen();
		CommonTabActivity tabs = screen.get();
		BasketView basket = Shop.page(tabs, BasketView.class);
		ListView list = (ListView) basket.findViewById(R.id.basketList);
		// Added after the view exists, so the basket listener must refresh the adapter for the
		// count below.
		BasketManager.getInstance().add(dish(112, 1));
		ListAdapter adapter = list.getAdapter();
		// Two dish rows plus the total row.
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("Маргарита", text(row, R.id.title));
		assertEquals(" 2 x 350 руб.", text(row, R.id.detail));
		assertEquals(" 1 x 420.5 руб.", text(adapter.getView(1, null, list), R.id.detail));
		// The total, traced: 2 x 350 + 1 x 420.5 = 1120.5.
		assertEquals("1120.5 руб.", text(adapter.getView(2, null, list), R.id.total));

		list.performItemClick(row, 0, 0);
		CommonTabActivity card = Shop.next(tabs);
		// The card opens under the basket tab, the second child of the tab bar.
		assertEquals("Корзина", ((TextView) card.getTabControl().getChildAt(1)).getText().toString());
		DishView dish = Shop.page(card, DishView.class);
		assertEquals("Сохранить в корзине", ((TextView) dish.findViewById(R.id.buttonAdd)).getText().toString());

		// A change saved on the card opened over the tab screen shows in the total when it comes back
		screen.pause().stop();
		// Plus raises the first dish from 2 to 3, and the save writes that back into the basket
		// while the tab screen is stopped.
		dish.findViewById(R.id.buttonPlus).performClick();
		dish.findViewById(R.id.buttonAdd).performClick();
		card.finish();
		screen.restart().resume();
		// 3 x 350 + 1 x 420.5 = 1470.5, shown once the screen resumes.
		assertEquals("1470.5 руб.", text(adapter.getView(2, null, list), R.id.total));

		basket.findViewById(R.id.buttonClearBasket).performClick();
		assertTrue(BasketManager.getInstance().getItems().isEmpty());
		// Only the total row is left.
		assertEquals(1, adapter.getCount());
		assertEquals("0 руб.", text(adapter.getView(0, null, list), R.id.total));
	}

	@Test
	public void applyOrderOpensTheAddressesOrTellsTheBasketIsEmpty() {
		CommonTabActivity tabs = Shop.tabs();
		View apply = Shop.page(tabs, BasketView.class).findViewById(R.id.buttonApplyOrder);
		apply.performClick();
		assertEquals("Корзина пуста", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The empty basket shows the alert and starts no screen.
		assertEquals(null, shadowOf(tabs).getNextStartedActivity());

		BasketManager.getInstance().add(dish(111, 1));
		apply.performClick();
		// With one dish in the basket, the same button opens the address list.
		assertNotNull(Shop.page(Shop.next(tabs), DeliveryAddressListView.class));
	}

	@Test
	public void favouritesListTheDishesAndOpenOne() throws Exception {
		ListItem item = dish(112, 0);
		FavouritesManager.getInstance().add(item);
		CommonTabActivity tabs = Shop.tabs();
		tabs.switchTab("Избранное");
		// The favourites page is built after the switch, so the test waits for it.
		Shop.waitFor(() -> Shop.page(tabs, FavouriteView.class) != null);
		ListView list = (ListView) Shop.page(tabs, FavouriteView.class).findViewById(R.id.favouritesView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Пепперони", text(row, R.id.title));
		// A favourite row's detail is the price alone, with no quantity.
		assertEquals("420.5 руб.", text(row, R.id.detail));

		list.performItemClick(row, 0, 0);
		CommonTabActivity card = Shop.next(tabs);
		// The card opens under the favourites tab, the third child of the tab bar.
		assertEquals("Избранное", ((TextView) card.getTabControl().getChildAt(2)).getText().toString());
		assertNotNull(Shop.page(card, DishView.class));

		// The card removed it: the list follows when the tab screen comes back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Lets the ListView lay out; the favourite is still listed before any result arrives.
		assertEquals(1, list.getChildCount());
		FavouritesManager.getInstance().remove(item);
		// Once a result reaches the tab screen, the list must show the removal; nothing else tells
		// the favourites view.
		shadowOf(tabs).receiveResult(new Intent(tabs, CommonTabActivity.class), 0, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getChildCount());

		// A row taken again for a dish with no price and no picture keeps neither of the first dish's
		FavouritesManager.getInstance().add(dish(301, 0));
		FavouritesManager.getInstance().add(dish(304, 0));
		View drink = list.getAdapter().getView(0, null, list);
		// Passing the first row as convertView makes the adapter reuse it for the second dish.
		View water = list.getAdapter().getView(1, drink, list);
		assertEquals("Вода", text(water, R.id.title));
		assertEquals("", text(water, R.id.detail));
		// Time for the first dish's picture to arrive, on the clock that Picasso's batches wait on too
		for (int i = 0; i < 10; i++) {
			// The real sleep gives Picasso's download thread time, while idleFor advances the
			// paused main looper that delivers its results.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Still the default icon: the first dish's picture did not land in the reused row.
		assertEquals(R.drawable.icon, shadowOf(((ImageView) water.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
	}
}
