/*
 * Keeps the app's favourite dishes in one shared list. It tells no listeners, so views showing the
 * list must refresh themselves.
 */
package com.beltetro.control;

import com.beltetro.entity.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite dishes of the app.
 */
public class FavouritesManager {

	private static final FavouritesManager instance = new FavouritesManager();

	private final List<ListItem> favourite = new ArrayList<ListItem>();

	public static FavouritesManager getInstance() {
		return instance;
	}

	public List<ListItem> getFavourite() {
		return favourite;
	}

	public void add(ListItem item) {
		// contains compares by ListItem id, so a second item with the same id is ignored even if
		// its other fields differ.
		if (!favourite.contains(item)) {
			favourite.add(item);
		}
	}

	public void remove(ListItem item) {
		favourite.remove(item);
	}
}
