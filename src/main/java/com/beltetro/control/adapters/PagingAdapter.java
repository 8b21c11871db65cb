/*
 * Shows a list of items that grows one page at a time. loadItemsPart submits an AsyncPageLoader to
 * a one-thread executor, which asks JSONHelper for LIMIT items from cursor for parentId and
 * searchText. The loader then posts a UIRunner to the handler, which appends unseen items,
 * advances cursor and clears the running flag. isReached stops paging after a short page,
 * clearRequestParams restarts from the top, and stop abandons a load in flight. ILoadingCallback
 * brackets each load with onPreDataLoaded and onDataLoaded.
 */
package com.beltetro.control.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetro.control.IStatusDrawableIdProvider;
import com.beltetro.control.StatusUtilityCreator;
import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.customview.ViewHolder;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.JSONHelper;
import com.beltetro.utility.UrlConstructor;
import com.beltetro.view.DefaultCurrencyValidator;
import com.beltetro.view.ICurrencyValidator;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.ITabbedViews;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PagingAdapter extends ArrayAdapter<ListItem> {

	private AsyncPageLoader asyncLoader = new AsyncPageLoader();
	/**
	 * Page size requested from JSONHelper on each load.
	 */
	protected static final int LIMIT = 8;
	/**
	 * Offset of the next page; it grows by the full size of each page on the handler's thread.
	 */
	protected int cursor = 0;
	/**
	 * Set by a null or short page; while set, loadItemsPart does nothing until clearRequestParams
	 * resets it.
	 */
	protected boolean isReached = false;
	private JSONHelper helper = new JSONHelper();
	protected LayoutInflater mInflater;
	protected ImagesLoadingManager iloader;
	/**
	 * The same list handed to the superclass, so add() appends to it and getCount reads its size.
	 */
	protected List<ListItem> items;
	private ILoadingCallback cb;
	private final String protocol;
	private final String host;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the adapter must be
	 * built on a thread that has one, normally the UI thread, where each UIRunner then runs.
	 */
	protected Handler handler;
	/**
	 * A single worker thread, so loads run one after another in the order they are submitted.
	 */
	ExecutorService executorService;
	private List<String> usedImageUrls = new ArrayList<String>();
	private int parentId;
	private String searchText;
	private ITabbedViews folder;
	private IStatusDrawableIdProvider iStatusDrawableIdProvider;
	
	public PagingAdapter(Context context, List<ListItem> items, int resource, int textViewResourceId, LayoutInflater mInflater, ImagesLoadingManager iloader, int parentId, ILoadingCallback cb, ITabbedViews folder) {
		super(context, resource, textViewResourceId, items);
		this.mInflater = mInflater;
		this.iloader = iloader;
		this.parentId = parentId;
		this.folder = folder;
		this.handler = new Handler();
		this.cb = cb;
		this.items = items;
		this.executorService = Executors.newFixedThreadPool(1);
		// Resolved once per adapter, unlike the currency validator, which is rebuilt on every
		// bind.
		this.iStatusDrawableIdProvider = StatusUtilityCreator.buildCurrentDrawableCreator(getContext());
		this.protocol = context.getString(R.string.base_protocol);
		this.host = context.getString(R.string.base_host);
	}
	
	/**
	 * The flag is checked again and set inside the same locked block, so of two callers there only
	 * one sees it clear; that one calls onPreDataLoaded and submits the loader.
	 */
	public void loadItemsPart() {
		if(!isReached && !asyncLoader.isRunningThread()) {
			boolean isAsyncLoaderRunning = false;
			synchronized(AsyncPageLoader.class) {
				isAsyncLoaderRunning = asyncLoader.isRunningThread();
				asyncLoader.isRunning = true;
			}

			if(!isAsyncLoaderRunning) {
				if(cb != null) {
					cb.onPreDataLoaded();
				}
				executorService.submit(asyncLoader);
			}
		}
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/**
	 * Restarts paging at offset zero with an empty search, leaving the items already shown and any
	 * load in flight untouched.
	 */
	public void clearRequestParams() {
		this.cursor = 0;
		this.isReached = false; 
		this.searchText = "";
	}
	
	/**
	 * Clearing isRunning makes run() drop its result instead of posting it, and a page already
	 * posted is removed. That is why onDataLoaded is called here. cb must be non-null while a load
	 * runs. The next load runs on a new loader, so its flag does not revive the stopped run.
	 */
	public void stop() {
		synchronized(AsyncPageLoader.class) {
			if(asyncLoader.isRunningThread()) {
				cb.onDataLoaded();
				asyncLoader.isRunning = false;
				asyncLoader = new AsyncPageLoader();
				handler.removeCallbacksAndMessages(null);
			}
		}
	}
	
    public List<String> getUsedImageUrls() {
		return usedImageUrls;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		// A null item leaves the row's views as they were.
		if (item != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			if (title != null) {
				title.setText(item.getName());
			}

			final ProgressBar bar = (ProgressBar) holder.findViewById(R.id.progress);
			final TextView detail = holder.getdetail();
			if (item.getPrice() > 0) {
				ICurrencyValidator currencyValidator = getOrderValidation(getContext());
				currencyValidator.validateCurrency((Activity)getContext(), new ICurrencyValidator.IValidationCallback() {


					@Override
					public void handleResults(final String currency) {


						// The currency string serves as the format pattern for the price.
						detail.setText(String.format(currency, item.getPrice()));

					}

				}, item.getPrice());
			} else {
				detail.setText("");
			}
			
			TextView statusTextView = (TextView) holder.findViewById(R.id.status);
			if (statusTextView != null) {
			    String statusText = item.getStatus();
			    // For a non-empty status, a non-negative drawable id becomes the background with
			    // no text, and a negative id hides the view with GONE; the default
			    // StatusDrawableProvider returns -1, so it hides every status. A null or empty
			    // status keeps its space as INVISIBLE with a transparent background.
			    if(statusText != null && statusText.length() > 0) {
					int statDrawable = iStatusDrawableIdProvider.getStatusDrawable(item.getStatus());
					if (statDrawable >= 0) {
						statusTextView.setText("");
						statusTextView.setBackgroundResource(statDrawable);
						statusTextView.setVisibility(View.VISIBLE);
					} else {
						statusTextView.setVisibility(View.GONE);
					}
			    } else {
			    	statusTextView.setText("");
			    	statusTextView.setBackgroundResource(android.R.color.transparent);
			    	statusTextView.setVisibility(View.INVISIBLE);
			    }
			}
			
			final ImageView image = holder.getImage();
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = item.getPictureUrl();
			
			// Clearing first stops a recycled row from showing the previous item's image, and so
			// does cancelling a load still pending for it.
			image.setImageDrawable(null);
			Picasso.with(getContext()).cancelRequest(image);
			if (item.hasPicture()) {
				image.setImageBitmap(item.getPicture());
			} else if (url != null && url.length() != 0 && !url.equals("null")) {
				String constructedUrl = UrlConstructor.constructUrl(url, getContext());
				Picasso.with(getContext()).load(constructedUrl).placeholder(R.drawable.stub).into(image, new Callback() {
					@Override
					public void onSuccess() {
						if(bar != null){
							bar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {
						if(bar != null){
							bar.setVisibility(View.GONE);
						}
					}
				});
			} else {
				// With neither bitmap nor URL, a negative price selects iloader's folder image for
				// this position, and any other price the default image.
				if (item.getPrice() < 0)
					iloader.initUsingFolderImage(image, position);
				else
					iloader.initUsingDefaultImage(image);
			}
		}
			
		return convertView;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Same reflective lookup as in ItemAdapter: an empty name or a failed load gives
	 * DefaultCurrencyValidator.
	 */
	public static ICurrencyValidator getOrderValidation(Context context) {
		ICurrencyValidator result = null;
		String validatorClassName = context.getResources().getString(R.string.order_validation);
		if (validatorClassName != null && validatorClassName.length() > 0) {
			try {
				Class<?> validatorClass = Class.forName(validatorClassName);
				result = (ICurrencyValidator) validatorClass.newInstance();
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		
		if (result == null) {
			result = new DefaultCurrencyValidator();
		}
		return result;
	}
	
	public interface ILoadingCallback {
		public void onDataLoaded(); 
		public void onPreDataLoaded();
	}
	
	private class AsyncPageLoader implements Runnable {
		private boolean isRunning;
		
		public AsyncPageLoader(){
			this.isRunning = false;
		}
		
		@Override
		public void run() {
			// Fetches on the worker thread. If stop() cleared isRunning meanwhile, the page is
			// dropped. Otherwise the UI task clears it once the cursor has moved, so no next load
			// starts from the old cursor.
			List<ListItem> itemsPortion = helper.getItems(parentId, cursor, LIMIT, searchText);
			if(isRunning) {
				handler.post(new UIRunner(itemsPortion));
			}
		}
		
		private boolean isRunningThread() {
			return isRunning;
		}
	}
	
	/**
	 * Applies one fetched page on the handler's thread.
	 */
	private class UIRunner implements Runnable {

		private List<ListItem> page;
		

		private UIRunner(List<ListItem> page) {
			this.page = page;
		}

		@Override
		public void run() {
			synchronized (PagingAdapter.class) {
				// A null page, or one with fewer than 7 items, marks the end; a page of 5 sets
				// isReached, while a full page of 8 keeps paging open.
				if (page == null || page.size() < 7) {
					isReached = true;
				}
				cb.onDataLoaded();
				if (page != null) {
					for (ListItem p : page) {
						if(!containItem(items, p)) {
							add(p);
						}
					}
					// cursor grows by the fetched count even when duplicates are skipped, so 8
					// fetched with 2 already shown adds 6 rows but moves cursor by 8, keeping it
					// in step with the offsets passed to JSONHelper.
					cursor += page.size();
				}
				asyncLoader.isRunning = false;
			}

		}
		
		/**
		 * An item counts as present only when items holds an equal one whose name also matches,
		 * two null names counting as a match; an equal item with a different name is added again.
		 */
		private boolean containItem(List<ListItem> items, ListItem i) {
			boolean result = false;

			int index = items.indexOf(i);
			if(index != -1) {
				ListItem old = items.get(index);
				String n1 = old.getName();
				String n2 = i.getName();
			
				if ((n1 == null && n2 == null) || (n1 != null && n1.equals(n2))) {
					return true;
				}
			}
			return result;
		}
	}
}
