/*
 * Contract for an address form: filling form fields from an Address, checking and filling an
 * Address from the form, and rendering it as body text, request text, name and location lines, or
 * parameters.
 */
package com.beltetro.view.updated;

import android.app.Activity;

import com.beltetro.entity.Address;

import java.util.Map;

public interface IAddressFormCreator
{
	void initAddressFields(Activity activity, Address value);
	boolean validateAddressObject(Address value);
	void fillAddressObject(Address addressValidate);
	String printAddressFormForBody(Address addressValidate);
	String printAddressFormForRequest(Address addressObject);
	String provideFIOString(Address address);
	String provideLocationString(Address address);


	Map<String, String> provideParametersArguments(Address address);
}
