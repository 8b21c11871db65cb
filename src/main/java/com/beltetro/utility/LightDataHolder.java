/*
 * Keeps the user's saved addresses as one JSON array in the app's private shared preferences,
 * named after the package. Every change reads the whole list, edits it and writes it back with
 * Gson, so each call costs a full read and write.
 */
package com.beltetro.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.beltetro.entity.Address;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class LightDataHolder {

	private static String ADDRESSES = "addresses";

	public static List<Address> getAddressList(Context context) {
		String packageName = context.getPackageName();
		List<Address> addresses = new ArrayList<Address>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
		String sources = sharedPreferences.getString(ADDRESSES, "");
		// An absent or empty entry gives an empty list.
		if (sources.length() != 0) {
			Gson gson = new Gson();
			Address[] addrArray = gson.fromJson(new StringReader(sources), Address[].class);
			if (addrArray != null) {
				for (Address addr : addrArray) {
					addresses.add(addr);
				}
			}
		}
		return addresses;
	}

	private static void storeAddressList(Context context, List<Address> addresses) {
		if (addresses != null) {
			String packageName = context.getPackageName();
			SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Gson gson = new Gson();
			String jsonString = gson.toJson(addresses.toArray(new Address[addresses.size()]));
			editor.putString(ADDRESSES, jsonString);
			// commit writes synchronously before returning.
			editor.commit();
		}
	}

	public static void addAddress(Context context, Address address) {
		List<Address> list = getAddressList(context);
		if (list != null) {
			// Removing an equal entry first keeps a single copy and moves the address to the end
			// of the list.
			list.remove(address);
			list.add(address);
			storeAddressList(context, list);
		}
	}

	public static void removeAddress(Context context, Address address) {
		List<Address> list = getAddressList(context);
		if (list != null) {
			// Only an entry equal to the given address is removed; if none matches, the list is
			// stored unchanged.
			list.remove(address);
			storeAddressList(context, list);
		}
	}
}
