/*
 * Decides from a status string whether the dish view should open.
 */
package com.beltetro.control;

public interface IStatusValidationProvider {

	public boolean needToOpenDishView(String status);
	
}
