/*
 * Carries a tab screen's setup: the selected tab, tabs as label to view class, icons, an int code
 * and per-tab arguments. The constructor keeps the given maps as they are, so later changes by the
 * caller show here.
 */
package com.beltetro.view.tabs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The tabs of one tab screen: label to view class, label to icon, label to the view's arguments.
 * A clone copies the maps, so changing it leaves the original as it was.
 */
public class TabInfoData implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	int selectedTab;
	/**
	 * The insertion order of these LinkedHashMaps is the page order. Icons are read by position
	 * too, so both maps need the same labels in the same order.
	 */
	private LinkedHashMap<String, Integer> iconIDs;
	private LinkedHashMap<String, Class> tabs;
	private int code;
	private HashMap<String, Serializable[]> params;

	public TabInfoData(int selectedTab, LinkedHashMap<String, Integer> iconIDs, LinkedHashMap<String, Class> tabs, int code,
			HashMap<String, Serializable[]> params)
	{
		this.selectedTab = selectedTab;
		this.iconIDs = iconIDs;
		this.tabs = tabs;
		this.code = code;
		this.params = params;
	}

	public int getSelectedTab()
	{
		return selectedTab;
	}

	public LinkedHashMap<String, Integer> getIconIDs()
	{
		return iconIDs;
	}

	public LinkedHashMap<String, Class> getTabs()
	{
		return tabs;
	}

	public void setTabs(LinkedHashMap<String, Class> tabs)
	{
		this.tabs = tabs;
	}

	public HashMap<String, Serializable[]> getParams()
	{
		return params;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	@Override
	public TabInfoData clone()
	{
		// Each map is new, but the Class values and the Serializable[] arrays inside them are
		// shared with the original.
		return new TabInfoData(selectedTab, new LinkedHashMap<String, Integer>(iconIDs), new LinkedHashMap<String, Class>(tabs),
				code, new HashMap<String, Serializable[]>(params));
	}
}
