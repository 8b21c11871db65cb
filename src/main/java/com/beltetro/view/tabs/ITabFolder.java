/*
 * Tab views use it to switch tabs, open another view in a tab with arguments, finish the screen or
 * reach the tab bar.
 */
package com.beltetro.view.tabs;

import android.view.ViewGroup;

import java.io.Serializable;

/**
 * What a tab view asks of the screen that holds the tabs.
 */
public interface ITabFolder
{
	public void switchTab(String tabName);

	public void switchTabView(Class nextTabClz, String nextTabName, Serializable[] params, String currTabName);

	public void performFinish();

	public ViewGroup getTabControl();
}
