/*
 * Opens a dish card the way the catalogue does and exercises it. Before each test the basket and
 * favourites singletons are emptied and item 111 is loaded from the server. switchTabView then
 * records an intent, which Shop.next turns into a new tab screen whose pager holds the DishView.
 * The tests check the card's texts, pictures and description, the basket buttons together with the
 * basket page's total and the tab badge, and the favourite toggle. Emptying the shared managers
 * first keeps one test's basket or favourites from deciding another test's result.
 */
package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.control.FavouritesManager;
import com.beltetro.customview.BadgeIconView;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.updated.BasketView;
import com.beltetro.view.updated.DishView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DishTest {

	private CommonTabActivity tabs;
	/**
	 * The tab screen built from the intent that switchTabView started; its pager holds both the
	 * dish page and the basket page.
	 */
	private CommonTabActivity card;
	private DishView dish;
	private ListItem item;

	@Before
	public void openCard() throws Exception {
		Shop.ensureServer();
		// BasketManager and FavouritesManager hand out shared instances that outlive a single
		// test, so their contents must be reset here.
		BasketManager.getInstance().clear();
		FavouritesManager.getInstance().getFavourite().clear();
		tabs = Shop.tabs();
		item = new JSONHelper().getSingleItem(111);
		// As the catalogue opens a dish
		tabs.switchTabView(DishView.class, "Блюдо", new Serializable[] { item.getId(), item }, "Каталог");
		card = Shop.next(tabs);
		dish = Shop.page(card, DishView.class);
	}

	private void click(int id) {
		dish.findViewById(id).performClick();
	}

	private Drawable badgeSlot() {
		// Child 1 of the tab control is the basket tab, and index 3 of getCompoundDrawables is its
		// bottom drawable, which is a LayerDrawable only while the badge shows.
		return ((TextView) card.getTabControl().getChildAt(1)).getCompoundDrawables()[3];
	}

	private String basketTotal() {
		ListView list = (ListView) Shop.page(card, BasketView.class).findViewById(R.id.basketList);
		// The total sits in the adapter's last row, so it is read at count minus one; that row is
		// there even with an empty basket, which gives "0 руб.".
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.total)).getText().toString();
	}

	@Test
	public void cardShowsTheDish() {
		assertEquals("Маргарита, цена: 350 руб.", ((TextView) dish.findViewById(R.id.dish_text_view)).getText().toString());
		TextView status = (TextView) dish.findViewById(R.id.status);
		assertEquals("В наличии", status.getText().toString());
		assertEquals(com.sollera.litemobile.R.drawable.correct_status, shadowOf(status.getBackground()).getCreatedFromResId());
		String html = shadowOf((WebView) dish.findViewById(R.id.dish_view_description)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>Хит продаж</b>"));
		// Not in the basket yet
		assertEquals("В корзину", ((TextView) dish.findViewById(R.id.buttonAdd)).getText().toString());

		// Three pictures: the badge shows and the picture opens the gallery
		View picture = dish.findViewById(R.id.dish_big_icon);
		// The badge is the picture's sibling at index 1 in the same parent.
		View badge = ((ViewGroup) picture.getParent()).getChildAt(1);
		assertTrue(badge instanceof BadgeIconView);
		assertEquals(View.VISIBLE, badge.getVisibility());
		picture.performClick();
		Dialog gallery = ShadowDialog.getLatestDialog();
		// Three picture URLs give the gallery adapter three entries.
		assertEquals(3, ((Gallery) gallery.findViewById(R.id.gallery_element)).getAdapter().getCount());
		// A long press opens it once, with no click after it
		int shown = ShadowDialog.getShownDialogs().size();
		long down = SystemClock.uptimeMillis();
		// A press is held past the long-press timeout by 100 ms and then released at the same
		// point. The release could also count as a click, so exactly one more shown dialog proves
		// that only the long press opened the gallery.
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		// A dish with no picture opens as well, with the stub picture
		ListItem pie = new JSONHelper().getSingleItem(204);
		tabs.switchTabView(DishView.class, "Блюдо", new Serializable[] { pie.getId(), pie }, "Каталог");
		DishView pieCard = Shop.page(Shop.next(tabs), DishView.class);
		assertEquals("Пирог дня, цена: 300 руб.", ((TextView) pieCard.findViewById(R.id.dish_text_view)).getText().toString());
		Drawable stub = ((ImageView) pieCard.findViewById(R.id.dish_big_icon)).getDrawable();
		assertEquals(R.drawable.stub, shadowOf(stub).getCreatedFromResId());
		// Its description loses both frames, the closed one and the one left open, and keeps the
		// text and tags around them; the link left open is coloured to the end
		String pieHtml = shadowOf((WebView) pieCard.findViewById(R.id.dish_view_description)).getLastLoadDataWithBaseURL().data;
		// The remaining text and tags stay in place once the frames are cut out, and the unclosed
		// link runs to the end of the text.
		assertTrue(pieHtml, pieHtml.contains("<p>Пирог по рецепту дня</p><p><body link=\"orange\""));
		assertTrue(pieHtml, pieHtml.contains("<a href=/pie>Рецепт</p>"));
		assertFalse(pieHtml, pieHtml.contains("iframe"));
	}

	@Test
	public void basketButtonsAddSaveAndRemoveWithTheTotalAndBadge() {
		assertFalse(badgeSlot() instanceof LayerDrawable);
		click(R.id.buttonAdd);
		// The first press adds the dish with quantity 1, and the button turns into a save action.
		assertEquals("Маргарита добавлено в корзину", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BasketManager.getInstance().getBasket().getDish(111).getQuantity());
		assertEquals("350 руб.", basketTotal());
		assertTrue(badgeSlot() instanceof LayerDrawable);

		// Plus changes only the number field; the basket keeps quantity 1 until the add button is
		// pressed and saves 2, which gives 2 × 350 = 700.
		click(R.id.buttonPlus);
		assertEquals("2", ((TextView) dish.findViewById(R.id.editTextNumber)).getText().toString());
		click(R.id.buttonAdd);
		assertEquals("Изменения сохранены", ShadowToast.getTextOfLatestToast());
		assertEquals(2, BasketManager.getInstance().getBasket().getDish(111).getQuantity());
		assertEquals("700 руб.", basketTotal());

		// Three presses from 2 go 1, 0, 0, since the field stays at zero; saving zero then removes
		// the dish from the basket.
		click(R.id.buttonMinus);
		click(R.id.buttonMinus);
		click(R.id.buttonMinus);
		assertEquals("0", ((TextView) dish.findViewById(R.id.editTextNumber)).getText().toString());
		click(R.id.buttonAdd);
		assertEquals("Маргарита удалено из корзины", ShadowToast.getTextOfLatestToast());
		assertTrue(BasketManager.getInstance().getItems().isEmpty());
		assertEquals("0 руб.", basketTotal());
		// With the basket empty, the basket tab loses its badge again.
		assertFalse(badgeSlot() instanceof LayerDrawable);
	}

	@Test
	public void favouriteButtonToggles() {
		View button = dish.findViewById(R.id.buttonSetFavourite);
		// The button's background resource shows the state: favourite_off before the click,
		// favourite after it.
		assertEquals(R.drawable.favourite_off, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals("Маргарита добавлено в избранное", ShadowToast.getTextOfLatestToast());
		// The favourites hold the loaded item itself, so contains matches this instance.
		assertTrue(FavouritesManager.getInstance().getFavourite().contains(item));
		assertEquals(R.drawable.favourite, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertTrue(FavouritesManager.getInstance().getFavourite().isEmpty());
		assertEquals(R.drawable.favourite_off, shadowOf(button.getBackground()).getCreatedFromResId());
	}
}
