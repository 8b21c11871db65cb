/*
 * Feeds a ViewPager with one CustomFragment per tab. Names, view classes, arguments and icons are
 * read from the TabInfoData by position, in the maps' insertion order. Each fragment made is
 * remembered, so clear can release them all.
 */
package com.beltetro.view.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a tab of the TabInfoData, in its order, each a CustomFragment with the tab's view.
 */
public class CustomPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter
{
	private final TabInfoData info;
	private final ITabFolder folder;
	private final List<CustomFragment> fragments = new ArrayList<CustomFragment>();

	public CustomPageAdapter(FragmentManager fm, TabInfoData info, ITabFolder folder)
	{
		super(fm);
		this.info = info;
		this.folder = folder;
	}

	private String getTabName(int position)
	{
		// Copies the keys on every call; a position past the tab count throws
		// IndexOutOfBoundsException.
		return new ArrayList<String>(info.getTabs().keySet()).get(position);
	}

	@Override
	public Fragment getItem(int position)
	{
		String tabName = getTabName(position);
		CustomFragment fragment = new CustomFragment(info.getTabs().get(tabName), tabName, info.getParams().get(tabName), folder);
		// FragmentPagerAdapter asks for a page only when the FragmentManager has no fragment for
		// it. Each fragment made is kept here for clear.
		fragments.add(fragment);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return info.getTabs().size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return getTabName(position);
	}

	// By position: a replaced tab keeps the place, and so the icon, of the tab it replaced
	@Override
	public int getIconResId(int index)
	{
		return new ArrayList<Integer>(info.getIconIDs().values()).get(index);
	}

	public void clear()
	{
		for (CustomFragment fragment : fragments)
		{
			fragment.clear();
		}
		// Forgets them after clearing them, so a second clear touches none of them again.
		fragments.clear();
	}
}
