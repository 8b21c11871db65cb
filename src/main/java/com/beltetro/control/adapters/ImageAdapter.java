/*
 * Feeds a gallery with one square image for each big-picture URL of a single item. A position
 * picks an entry from the item's serialized URL list. The URL is expanded by UrlConstructor and
 * loaded with Picasso into an ImageView that is cached per position and sized to the display's
 * full width.
 */
package com.beltetro.control.adapters;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.StringArraySerializer;
import com.beltetro.utility.UrlConstructor;
import com.beltetro.view.custom.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ListItem item;
	private ImagesLoadingManager iloader;
	private int mGalleryItemBackground;
	private final String protocol;
	private final String host;
	private List<String> usedImageUrls = new ArrayList<String>();
	private Map<Integer, ImageView> vInstances = new LinkedHashMap<Integer, ImageView>();

	public ImageAdapter(Context c, ListItem item, ImagesLoadingManager iloader) {
		mContext = c;
		this.item = item;
		this.iloader = iloader;
		this.protocol = c.getString(R.string.base_protocol);
		this.host = c.getString(R.string.base_host);
	}

	/**
	 * Keeps one ImageView per position in vInstances, so a position asked for again without a
	 * recycled view gets the same instance back; entries are only ever added.
	 */
	private View initView (int position) {
		ImageView vInstance;
		if(vInstances.containsKey(position)){
			vInstance = vInstances.get(position);
		}else{
			vInstance = new ImageView(mContext);
			vInstances.put(position, vInstance);
		}
		return vInstance;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if (view == null) {
			view = initView(position);
		}
			
		String url = getUrlUsingItem(position, item);
		// A position without a URL returns its view unloaded and unsized.
		if (url != null) {
			String constructedUrl = UrlConstructor.constructUrl(url, mContext);
			Picasso.with(mContext).load(constructedUrl).placeholder(R.drawable.stub).into((ImageView)view);
			view.setPadding(10, 10, 10, 10);
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			
			// Height equals width, so a 1080-pixel-wide display gives 1080 by 1080 images.
			int height = width;
			view.setLayoutParams(new Gallery.LayoutParams(width, height));
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setBackgroundResource(mGalleryItemBackground);
		}
			
		return view;
	}
	
	@Override
	public int getCount() {
		// The count comes from getPictureNumber, not from the URL list, so positions past the
		// list's end get a null URL.
		return item.getPictureNumber();
	}
	
	public List<String> getUsedImageUrls() {
		return usedImageUrls;
	}

	@Override
	public Object getItem(int position) {
		// Each call creates and loads a new ImageView, separate from the cached views that getView
		// returns.
		ImageView result = new ImageView(mContext);
		String url = getUrlUsingItem(position,item);
		if (url != null) {
			String constructedUrl = UrlConstructor.constructUrl(url, mContext);
			Picasso.with(mContext).load(constructedUrl).placeholder(R.drawable.stub).into(result);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static String getUrlUsingItem(int position, ListItem item) {
		if (item != null) {
			String urls = item.getBigPictureUrls();
			String[] url = StringArraySerializer.deserializeStringsArray(urls);
			// With three URLs, positions 0 to 2 return an entry, while position 3 fails 3 <= 2 and
			// gets null.
			if (position <= url.length - 1) {
				return url[position];
			}
		}
		return null;
	}
}
