/*
 * onCreate inflates the layout into this view and binds an ItemAdapter to FavouritesManager's own
 * list, so the rows follow that list whenever the adapter redraws. A tap opens the dish card in
 * this tab. onActivityResult triggers the redraw, and onDestroyCaches drops the rows' picture URLs
 * from Picasso's cache.
 */
package com.beltetro.view.updated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltetro.control.FavouritesManager;
import com.beltetro.control.adapters.ItemAdapter;
import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.entity.ListItem;
import com.beltetro.view.custom.R;

import java.io.Serializable;
import java.util.List;

/**
 * Favourites tab. It lists FavouritesManager's dishes; a row opens its dish.
 */
public class FavouriteView extends AbstractTabbedView {

	private ImagesLoadingManager iloader;
	private ItemAdapter adapter;

	public FavouriteView(Context context) {
		super(context);
	}

	@Override
	public void onDestroyCaches() {
		// Both fields are set only in onCreate, so a view destroyed before then has nothing to
		// clear.
		if (adapter != null && iloader != null) {
			for (String url : adapter.getUsedImagesUrl()) {
				iloader.clearCache(url);
			}
		}
	}

	@Override
	void interpretArguments() {
		// Has no arguments
	}

	@Override
	void onCreate(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.favourites_layout, this);
		iloader = ImagesLoadingManager.getInstance(context);

		// The manager's own list, so removals made elsewhere show after notifyDataSetChanged.
		final List<ListItem> items = FavouritesManager.getInstance().getFavourite();
		adapter = new ItemAdapter(context, R.layout.list, R.id.title, items, mInflater, iloader);
		ListView list = (ListView) findViewById(R.id.favouritesView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListItem item = items.get(position);
				// The dish view gets the id boxed as an Integer plus the item itself; tabName is
				// passed as both the target tab and the current tab.
				tabFolder.switchTabView(DishView.class, tabName, new Serializable[]{new Integer(item.getId()), item}, tabName);
			}
		});
	}

	// A dish card may have changed the favourites
	@Override
	public void onActivityResult() {
		adapter.notifyDataSetChanged();
	}
}
