/*
 * A tab view receives its arguments, tab screen bridge, tab name and activity through init.
 */
package com.beltetro.view.tabs;

import android.app.Activity;

import java.io.Serializable;

/**
 * A view shown in a tab.
 */
public interface ITabbedViews
{
	public void init(Serializable[] arguments, ITabFolder tabFolderBridge, String tabName, Activity activity);
}
