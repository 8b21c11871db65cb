/*
 * Builds the status drawable provider and the status validator by reflection from class names kept
 * in string resources. Each method reads its resource and returns the built-in default when the
 * name is null or empty. Otherwise it loads the named class and calls its no-argument constructor.
 */
package com.beltetro.control;

import android.content.Context;

import com.beltetro.StatusValidationProvider;
import com.beltetro.view.custom.R;

public class StatusUtilityCreator {

	// Instantiates the provider class named in resources, falling back to the default one
	public static IStatusDrawableIdProvider buildCurrentDrawableCreator(Context context) {
		IStatusDrawableIdProvider result;
		String drawableCreator = context.getResources().getString(R.string.status_drawable_creator);
		if(drawableCreator == null || drawableCreator.length() == 0) {
			result = new StatusDrawableProvider();
		} else {
			try {
				Class<?> creatorClass = Class.forName(drawableCreator);
				result = (IStatusDrawableIdProvider) creatorClass.newInstance();
			} catch (Throwable e) {
				result = new StatusDrawableProvider();
			}
		}
		return result;
	}
	
	// Instantiates the validator class named in resources, falling back to the default one
	public static IStatusValidationProvider buildCurrentValidator(Context context) {
		IStatusValidationProvider result;
		String validatorCreator = context.getResources().getString(R.string.status_validator_creator);
		if(validatorCreator == null || validatorCreator.length() == 0) {
			result = new StatusValidationProvider();
		} else {
			try {
				Class<?> creatorClass = Class.forName(validatorCreator);
				result = (IStatusValidationProvider) creatorClass.newInstance();
			} catch (Throwable e) {
				result = new StatusValidationProvider();
			}
		}
		return result;	
	}
}
