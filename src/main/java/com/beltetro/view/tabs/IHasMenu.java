/*
 * Lets a tab view build the options menu and handle a chosen item.
 */
package com.beltetro.view.tabs;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A tab view that fills the screen's options menu.
 */
public interface IHasMenu
{
	public boolean onCreateMenu(Menu menu);

	public boolean onItemSelected(int featureId, MenuItem item);
}
