package com.sollera.litemobile;

import com.beltetro.control.IStatusValidationProvider;

/**
 * Implementation of the {@see IStatusValidationProvider} that used to purge unwanted statuses. Tells whether
 * the dish should be opened for the preview for the given status.
 *  
 * @see IStatusValidationProvider
 * @see StatusDrawableCreator
 * 
 */
public class StatusValidator implements IStatusValidationProvider {

	@Override
	public boolean needToOpenDishView(String status) {
		// A missing or empty status always allows opening.
		if (status == null || status.length() == 0)
			return true;
		// These two strings must stay identical to those in StatusDrawableCreator, which gives
		// them the incorrect and ended icons.
		return !(status.equals("Уточняйте наличие по телефону!")
				|| status.equals("Товар закончился"));
	}
}
