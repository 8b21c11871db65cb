/*
 * Exposes one process-wide Context through a static field, which stays null until a subclass's
 * onCreate assigns it.
 */
package com.beltetro.view.custom;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the client. The subclass assigns mContext in its onCreate; the utility
 * classes read it through getContext().
 */
public class App extends Application {

	protected static Context mContext;

	public static Context getContext() {
		return mContext;
	}
}
