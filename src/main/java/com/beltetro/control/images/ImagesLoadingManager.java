/*
 * Sets list row pictures: a built-in icon, or a folder bitmap from a provider class loaded by
 * reflection, falling back to the icon on any failure. It also drops URLs from Picasso's memory
 * cache. One lazily made instance serves the whole app.
 */
package com.beltetro.control.images;

import android.content.Context;
import android.widget.ImageView;

import com.beltetro.utility.IGmapInfoProvider;
import com.beltetro.view.custom.R;
import com.squareup.picasso.Picasso;

/**
 * Default and folder pictures for the list rows, and Picasso's cache.
 */
public class ImagesLoadingManager {

	private static ImagesLoadingManager instance;

	private final Context context;
	private IGmapInfoProvider folderImageProvider;

	private ImagesLoadingManager(Context context) {
		// The application context outlives activities, so the shared instance keeps no screen
		// alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImagesLoadingManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImagesLoadingManager(context);
		}
		return instance;
	}

	public void initUsingDefaultImage(ImageView image) {
		image.setImageResource(R.drawable.icon);
	}

	// The folder picture comes from the provider that gmap_loader_class names
	public void initUsingFolderImage(ImageView image, int position) {
		// Any Throwable, whether from a missing class, a failed cast or the provider itself, ends
		// in the default icon. A failed creation leaves the field null, so the next call tries
		// again.
		try {
			if (folderImageProvider == null) {
				String className = context.getResources().getString(R.string.gmap_loader_class);
				folderImageProvider = (IGmapInfoProvider) Class.forName(className).newInstance();
			}
			image.setImageBitmap(folderImageProvider.getFolderBitmap(position));
		} catch (Throwable e) {
			initUsingDefaultImage(image);
		}
	}

	public void clearCache(String url) {
		Picasso.with(context).invalidate(url);
	}
}
