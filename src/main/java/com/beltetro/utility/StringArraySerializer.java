/*
 * serializeStringsArray writes the strings as JSON array text. deserializeStringsArray reads them
 * back and gives an empty array for null or empty input.
 */
package com.beltetro.utility;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps several strings in one value, as a JSON array. A plain string reads back as one element.
 */
public class StringArraySerializer {

	public static String serializeStringsArray(String[] strings) {
		JSONArray array = new JSONArray();
		for (String s : strings) {
			array.put(s);
		}
		return array.toString();
	}

	public static String[] deserializeStringsArray(String value) {
		if (value == null || value.length() == 0) {
			return new String[0];
		}
		try {
			JSONArray array = new JSONArray(value);
			String[] result = new String[array.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = array.getString(i);
			}
			return result;
		} catch (JSONException e) {
			// Any text that is not a JSON array, such as plain words, lands here and is returned
			// whole as the single element.
			return new String[] { value };
		}
	}
}
