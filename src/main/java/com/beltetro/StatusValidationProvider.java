/*
 * Default status validator that opens the dish view for every status, including null.
 */
package com.beltetro;

import com.beltetro.control.IStatusValidationProvider;

public class StatusValidationProvider implements IStatusValidationProvider {

	public boolean needToOpenDishView(String status) {
		return true;
	}
}
