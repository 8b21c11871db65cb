/*
 * Creates an optional banner helper by loading the class named in a string resource and calling
 * its no-argument constructor; an empty name or any failure to load or instantiate gives null,
 * which callers must check.
 */
package com.beltetro.view.tabs;

import android.content.Context;

import com.beltetro.view.custom.R;

public class BannerHandlingCreator
{
	public static IBannerHandlingUtilities createUtilities(Context context)
	{
		String className = context.getResources().getString(R.string.banner_utilities_content);
		IBannerHandlingUtilities utilities = null;
		if ((className != null) && (className.length() != 0))
		{
			try
			{
				Class clazz = Class.forName(className);
				utilities = (IBannerHandlingUtilities) clazz.newInstance();
			}
			catch (Throwable e)
			{// class missing or not instantiable
			}
		}
		return utilities;
	}
}
