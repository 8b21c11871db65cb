/*
 * Hosts a set of tab views in a ViewPager with a tab indicator, taking the tab set from a
 * TabInfoData passed in the intent, or else building four default tabs. A tab view calls
 * switchTabView to replace itself with another view class, which starts a new instance of this
 * activity with a changed copy of the tab data and a fresh request code. When a result comes back,
 * every tab view on the pager is notified. Search requests go to registered handlers, and menu
 * events go to the current page's view when it implements IHasMenu.
 */
package com.beltetro.view.tabs;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beltetro.view.custom.R;
import com.beltetro.view.updated.AbstractTabbedView;
import com.beltetro.view.updated.BasketView;
import com.beltetro.view.updated.CategoryListView;
import com.beltetro.view.updated.FavouriteView;
import com.beltetro.view.updated.MapPointsView;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CommonTabActivity extends FragmentActivity implements ITabFolder
{
	public static final String INIT_INFO = "init_info";
	/**
	 * Static, so it counts switchTabView calls across all instances; the first call gives request
	 * code 101, the second 102.
	 */
	private static int counter = 0;

	private ViewPager pager;
	private TabPageIndicator folder;
	private CustomPageAdapter adapter;
	private TabInfoData info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		Intent intent = getIntent();
		Object info = intent.getSerializableExtra(INIT_INFO);
		// Also false when the extra is absent, which gives the default tabs.
		if (info instanceof TabInfoData)
		{
			this.info = (TabInfoData) info;
		}
		else
		{
			this.info = buildDefaultTabs();
		}
		adapter = new CustomPageAdapter(getSupportFragmentManager(), this.info, this);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		folder = (TabPageIndicator) findViewById(R.id.indicator);
		folder.setViewPager(pager);

		folder.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		// The banner hook runs only when the configured class could be created.
		IBannerHandlingUtilities utilities = BannerHandlingCreator.createUtilities(this);
		if (utilities != null)
		{
			utilities.addBannerHandlingInfo(this);
		}

		int selectedTab = this.info.getSelectedTab();
		if (selectedTab >= 0)
			folder.onPageSelected(selectedTab);
	}

	protected TabInfoData buildDefaultTabs()
	{
		final Resources resources = getResources();
		// Insertion order is the tab order, so the catalogue is index 0 and the map is index 3;
		// the icon map below uses the same labels as keys, and two equal labels would merge into
		// one tab.
		LinkedHashMap<String, Class> defTabs = new LinkedHashMap<String, Class>()
		{
			{
				put(resources.getString(R.string.catalogue_header), CategoryListView.class);
				put(resources.getString(R.string.basket_label), BasketView.class);
				put(resources.getString(R.string.favourites_label), getFavouriteView());
				put(resources.getString(R.string.coordinates_label), MapPointsView.class);
			}
		};
		LinkedHashMap<String, Integer> iconIDs = new LinkedHashMap<String, Integer>()
		{
			{
				put(resources.getString(R.string.catalogue_header), R.drawable.home_60);
				put(resources.getString(R.string.basket_label), R.drawable.basket_60);
				put(resources.getString(R.string.favourites_label), R.drawable.favourites_60);
				put(resources.getString(R.string.coordinates_label), R.drawable.maps_60);
			}
		};
		TabInfoData defData = new TabInfoData(0, iconIDs, defTabs, 0, new HashMap<String, Serializable[]>());
		return defData;
	}

	protected Class<? extends FavouriteView> getFavouriteView()
	{
		return FavouriteView.class;
	}

	@Override
	public void switchTab(String tabName)
	{
		Set<String> keys = info.getTabs().keySet();
		ArrayList<String> tabNames = new ArrayList<String>(keys);
		// Positions follow the key order of the tabs map, so with the defaults the basket label
		// gives 1; a name that is not found falls back to the stored selected tab.
		int index = tabNames.indexOf(tabName);
		if (index == -1)
		{
			index = info.getSelectedTab();
		}
		folder.onPageSelected(index);
	}

	@Override
	public void switchTabView(Class nextTabClz, String nextTabName, Serializable[] params, String currTabName)
	{
		System.out.println("NxtTab: " + nextTabClz.getName());
		// Works on a clone, so this activity's own tab data stays unchanged.
		TabInfoData copy = info.clone();
		++counter;
		int code = counter;
		code += 100;
		// The new entry takes the old one's position: with the defaults, replacing the catalogue
		// tab puts the new view at index 0 and selects it. If currTabName is not a key, the map is
		// copied unchanged and the index is -1.
		LinkedHashMap<String, Class> tabs = replaceMapValue(copy.getTabs(), nextTabName, nextTabClz, currTabName);
		copy.setTabs(tabs);

		copy.getParams().remove(currTabName);
		copy.getParams().put(nextTabName, params);

		Set<String> keys = tabs.keySet();
		ArrayList<String> tabNames = new ArrayList<String>(keys);
		int index = tabNames.indexOf(nextTabName);
		copy.selectedTab = index;
		copy.setCode(code);
		Intent intent = new Intent(this, CommonTabActivity.class);
		// A freshly built Intent has no extras, so the putExtra branch is the one taken.
		Bundle extras = intent.getExtras();
		if (extras == null)
		{
			intent.putExtra(INIT_INFO, copy);
		}
		else
		{
			extras.putSerializable(INIT_INFO, copy);
		}
		startActivityForResult(intent, code);
	}

	@Override
	public void performFinish()
	{
		finish();
	}

	@Override
	public ViewGroup getTabControl()
	{
		return folder.getmTabLayout();
	}

	// Copies the map, putting newKey/newVal in place of the entry with key oldK
	private <K, V> LinkedHashMap<K, V> replaceMapValue(LinkedHashMap<K, V> map, K newKey, V newVal, K oldK)
	{
		LinkedHashMap<K, V> newMap = new LinkedHashMap<K, V>();
		for (K key : map.keySet())
		{
			if (key.equals(oldK))
			{
				newMap.put(newKey, newVal);
			}
			else
			{
				newMap.put(key, map.get(key));
			}
		}
		return newMap;
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Tab views, search handlers and drawables are released before super.onDestroy; any
			// error here is swallowed.
			adapter.clear();
			searchHandlers.clear();
			View root = findViewById(R.id.root);
			unbindDrawables(root);
			super.onDestroy();
			System.gc();
		}
		catch (Throwable e)
		{
		}

	}

	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and emptying
	 * each group after its children are done.
	 */
	void unbindDrawables(View view)
	{
		if (view != null)
		{
			if (view.getBackground() != null)
			{
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup)
			{
				for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
				{
					unbindDrawables(((ViewGroup) view).getChildAt(index));
				}
				// AdapterView throws on removeAllViews, so its children are removed with
				// removeAllViewsInLayout instead.
				if (!(view instanceof AdapterView))
				{
					((ViewGroup) view).removeAllViews();
				}
				else
				{
					((AdapterView) view).destroyDrawingCache();
					((AdapterView) view).removeAllViewsInLayout();
				}
			}
		}
	}

	public interface ISearchEventHandler
	{
		void performSearching();
	}

	protected List<ISearchEventHandler> searchHandlers = new ArrayList<ISearchEventHandler>();

	public void addSearchHandler(ISearchEventHandler h)
	{
		// Duplicates, compared by equals, are ignored, so a handler registered twice still runs
		// once per search.
		if (!searchHandlers.contains(h))
		{
			searchHandlers.add(h);
		}
	}

	public void removeSearchHandler(ISearchEventHandler h)
	{
		searchHandlers.remove(h);
	}

	@Override
	public boolean onSearchRequested()
	{
		if (searchHandlers != null)
		{
			for (ISearchEventHandler h : searchHandlers)
			{
				h.performSearching();
			}
		}
		// Handlers run in registration order; returning false tells the system that no search UI
		// was launched.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		int currentItem = pager.getCurrentItem();

		// Takes the pager child at the current item's index and checks its first child for
		// IHasMenu.
		View view = pager.getChildAt(currentItem);
		if (view instanceof ViewGroup)
		{
			View v = ((ViewGroup) view).getChildAt(0);
			if (v instanceof IHasMenu)
			{
				return ((IHasMenu) v).onCreateMenu(menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		int currentItem = pager.getCurrentItem();
		View view = pager.getChildAt(currentItem);
		if (view instanceof ViewGroup)
		{
			View v = ((ViewGroup) view).getChildAt(0);
			if (v instanceof IHasMenu)
			{
				return ((IHasMenu) v).onItemSelected(featureId, item);
			}
		}
		// With no IHasMenu view, the selection is reported as handled.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		int childCount = pager.getChildCount();
		// Every tab view the pager currently holds is notified, not only the visible one, and
		// request and result codes are not passed on; an error in one view is ignored so the rest
		// still run.
		for (int index = 0; index < childCount; index++)
		{
			View view = pager.getChildAt(index);
			if (view instanceof ViewGroup)
			{
				View v = ((ViewGroup) view).getChildAt(0);
				if (v instanceof AbstractTabbedView)
				{
					try
					{
						((AbstractTabbedView) v).onActivityResult();
					}
					catch (Throwable e)
					{
					}
				}
			}
		}
	}
}
