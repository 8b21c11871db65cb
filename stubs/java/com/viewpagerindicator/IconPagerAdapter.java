/*
 * Part of the small working replacement of ViewPagerIndicator: a pager adapter that implements
 * this gives each tab of TabPageIndicator an icon.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

	/**
	 * Returns the drawable resource id of the icon for the page at index.
	 */
	int getIconResId(int index);
}
