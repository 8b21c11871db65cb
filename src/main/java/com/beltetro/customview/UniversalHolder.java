/*
 * Caches a row's child views by id, so each findViewById runs only once per row.
 */
package com.beltetro.customview;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a row's views by id, so each is looked up once.
 */
public class UniversalHolder {

	private final View row;
	private final Map<Integer, View> views = new HashMap<Integer, View>();

	public UniversalHolder(View row) {
		this.row = row;
	}

	public View getViewUsingId(int id) {
		// containsKey rather than a null check, so an id with no view is cached as null and not
		// searched for again.
		if (!views.containsKey(id)) {
			views.put(id, row.findViewById(id));
		}
		return views.get(id);
	}
}
