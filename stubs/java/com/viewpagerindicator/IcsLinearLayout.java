/*
 * Small working replacement of ViewPagerIndicator's IcsLinearLayout: a plain LinearLayout that
 * holds the tabs of TabPageIndicator.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {

	public IcsLinearLayout(Context context) {
		super(context);
	}
}
