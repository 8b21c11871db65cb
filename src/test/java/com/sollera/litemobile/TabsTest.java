package com.sollera.litemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.tabs.TabInfoData;
import com.beltetro.view.updated.CategoryListView;
import com.beltetro.view.updated.DishView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void server() throws Exception {
		Shop.ensureServer();
	}

	private static List<String> labels(ViewGroup tabControl) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabControl.getChildCount(); i++) {
			TextView tab = (TextView) tabControl.getChildAt(i);
			assertNotNull(tab.getCompoundDrawables()[0]);
			labels.add(tab.getText().toString());
		}
		return labels;
	}

	@Test
	public void fourTabsWithLabelsAndIconsSwitchPages() {
		CommonTabActivity tabs = Shop.tabs();
		ViewGroup tabControl = tabs.getTabControl();
		assertEquals(Arrays.asList("Каталог", "Корзина", "Избранное", "Адреса"), labels(tabControl));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		assertTrue(tabControl.getChildAt(0).isSelected());

		tabControl.getChildAt(2).performClick();
		Shop.waitFor(() -> pager.getCurrentItem() == 2);
		assertTrue(tabControl.getChildAt(2).isSelected());
		assertFalse(tabControl.getChildAt(0).isSelected());

		tabs.switchTab("Корзина");
		assertEquals(1, pager.getCurrentItem());
		// An unknown name goes back to the tab selected at the start
		tabs.switchTab("нет такой");
		assertEquals(0, pager.getCurrentItem());
		assertNotNull(Shop.page(tabs, CategoryListView.class));

		// Started with no extras at all, the screen shows the default tabs
		CommonTabActivity bare = Robolectric.buildActivity(CommonTabActivity.class).setup().get();
		assertEquals(Arrays.asList("Каталог", "Корзина", "Избранное", "Адреса"), labels(bare.getTabControl()));
	}

	@Test
	public void switchTabViewReplacesOneTabInANewScreenAndKeepsTheOriginal() {
		CommonTabActivity tabs = Shop.tabs();
		tabs.switchTabView(DishView.class, "Блюдо", new Serializable[] { 1 }, "Каталог");
		Intent first = shadowOf(tabs).getNextStartedActivity();
		tabs.switchTabView(CategoryListView.class, "Пицца", new Serializable[] { 2 }, "Каталог");
		TabInfoData second = (TabInfoData) shadowOf(tabs).getNextStartedActivity().getSerializableExtra(CommonTabActivity.INIT_INFO);
		assertEquals(Arrays.asList("Пицца", "Корзина", "Избранное", "Адреса"), new ArrayList<String>(second.getTabs().keySet()));
		assertFalse(second.getParams().containsKey("Блюдо"));

		CommonTabActivity dish = Shop.open(first);
		assertEquals(Arrays.asList("Блюдо", "Корзина", "Избранное", "Адреса"), labels(dish.getTabControl()));
		assertNotNull(Shop.page(dish, DishView.class));
		assertEquals(Arrays.asList("Каталог", "Корзина", "Избранное", "Адреса"), labels(tabs.getTabControl()));

		// The replaced tab, under its new name, is the one selected in the new screen
		tabs.switchTabView(DishView.class, "Блюдо", new Serializable[] { 1 }, "Корзина");
		CommonTabActivity fromBasket = Shop.next(tabs);
		assertEquals(1, ((ViewPager) fromBasket.findViewById(R.id.pager)).getCurrentItem());
	}
}
