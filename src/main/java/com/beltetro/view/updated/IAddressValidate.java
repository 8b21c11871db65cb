/*
 * Contract for the validators DeliveryAddressView loads: setDefaultValue sets up a form with an
 * address, and validateAddress handles submitting one, both reporting through IValidationCallback.
 */
package com.beltetro.view.updated;

import android.app.Activity;

import com.beltetro.control.BasketManager;
import com.beltetro.entity.Address;
import com.beltetro.view.tabs.ITabFolder;

public interface IAddressValidate
{
	public interface IValidationCallback
	{
		void handleResults(String messageText);
	}

	void setDefaultValue(Activity activity, IValidationCallback imsg,
			Address value);

	void validateAddress(Activity activity, IValidationCallback imsg,
			BasketManager manager, Address address, ITabFolder tabFolder);
}
