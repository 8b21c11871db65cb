/*
 * Declares a single callback that takes an Activity, for attaching banner handling to it.
 */
package com.beltetro.view.tabs;

import android.app.Activity;

public interface IBannerHandlingUtilities {
	public void addBannerHandlingInfo(Activity activity);
}
