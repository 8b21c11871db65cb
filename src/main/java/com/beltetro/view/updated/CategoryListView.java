/*
 * Shows one level of a catalogue as a paged list, loading the items under the parent id taken from
 * the tab arguments through a PagingAdapter. The adapter gets progressLoadingCB, which shows and
 * clears a progress view, and scrolling to the end of the list asks it for the next part. A search
 * handler registered with the hosting tab activity toggles a search box whose query restarts
 * loading with that text, and a menu item raises the activity's search request. Tapping a row
 * opens a nested category list or a dish tab when the item's status allows it; otherwise an alert
 * is shown.
 */
package com.beltetro.view.updated;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.control.IStatusValidationProvider;
import com.beltetro.control.StatusUtilityCreator;
import com.beltetro.control.adapters.PagingAdapter;
import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.JSONHelper;
import com.beltetro.view.custom.R;
import com.beltetro.view.tabs.CommonTabActivity;
import com.beltetro.view.tabs.IHasMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryListView extends AbstractTabbedView implements IHasMenu {
	
	/**
	 * Stays 0 unless interpretArguments finds an Integer argument, and is read when onCreate
	 * builds the adapter.
	 */
	int parentId = 0;

	private List<ListItem> items;
    private ListView customListView;

    ImagesLoadingManager iloader;
	private PagingAdapter adapter;
	private JSONHelper helper;
	
	private LayoutInflater mInflater;
	private LinearLayout progressHolder;
    private PagingAdapter.ILoadingCallback itemLoadingCB;
	private IStatusValidationProvider statusValidationProvider;
	public final static int IDM_UPDATE = 101;
	public final static int IDM_CHANGE = 102;
	
	public CategoryListView(Context context) {
		super(context);
	}
	
	/**
	 * Given to the adapter as its loading callback. onPreDataLoaded puts the progress layout with
	 * its message into progressHolder, and onDataLoaded empties that holder again; both leave the
	 * holder alone if the container wasn't found.
	 */
	private final  PagingAdapter.ILoadingCallback progressLoadingCB = new PagingAdapter.ILoadingCallback() {
		private View progressView;
		@Override
		public void onPreDataLoaded() {
			if (progressHolder != null) {
				// Display the progress message while loading
			    progressView = mInflater.inflate(R.layout.progress, progressHolder);
			    View label = progressHolder.findViewById(R.id.pr_label);
			    if(label instanceof TextView){
			    	((TextView)label).setText(getResources().getString(R.string.progress_message));
			    }
			    requestLayout();
			}
		}

		@Override
		public void onDataLoaded() {
			if (progressHolder != null) {
				// Clear progress view to stop animation
				progressHolder.removeAllViews();
				if(progressView != null){
					progressView.destroyDrawingCache();
					progressView = null;
				}
			}
			requestLayout();
		}
	};
	
	/**
	 * Same reset as startLoading, but the query text is set after the request parameters are
	 * cleared and before the first part is requested, so it applies to that request.
	 */
	private void performSearchRequest(CharSequence sequens){
		adapter.stop();
		adapter.clearRequestParams();
		adapter.setSearchText(sequens.toString());
		adapter.clear();
		adapter.loadItemsPart();
	}
	
	/**
	 * Stops any running load, resets the request parameters and the items, then requests the first
	 * part.
	 */
	private void startLoading(){
		adapter.stop();
		adapter.clearRequestParams();
		adapter.clear();
		adapter.loadItemsPart();
	}
	
	private CommonTabActivity.ISearchEventHandler handler = new CommonTabActivity.ISearchEventHandler(){

		@Override
		public void performSearching() {
			// The search box place is looked up in the activity's layout rather than in this view,
			// and nothing happens if it is absent.
			View sBox = getActivity().findViewById( R.id.search_box_place);
			if(sBox != null){
				// Toggle the search box: show it when empty, remove it otherwise
				if(((ViewGroup)sBox).getChildCount() == 0){
					View parent = mInflater.inflate(R.layout.search_t_box, (ViewGroup)sBox);
					final EditText editText = (EditText) parent.findViewById(R.id.search_text);
					editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
					editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
							// Search, go, next and the plain enter action (IME_NULL) all submit
							// the query, and the keyboard is hidden before the new search starts.
							// Returning false leaves the event to the default handling.
							if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || EditorInfo.IME_ACTION_GO == actionId || EditorInfo.IME_ACTION_NEXT == actionId) {
								CharSequence sequense = textView.getText();
								InputMethodManager mm =  (InputMethodManager) getContext().getSystemService(
								        Context.INPUT_METHOD_SERVICE);
								mm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								performSearchRequest(sequense);
							}
							return false;
						 }
					});
					
					invalidate();
				}else{
					((ViewGroup)sBox).removeAllViews();
					invalidate();
				}
			}
		}
		
	};
	
	@Override
	public void onDestroyCaches() {
    	if(adapter != null){
    		// Clears the loader's cache for each image URL the adapter has used, and is skipped
    		// when onCreate has not run.
    		List<String> urls = adapter.getUsedImageUrls();
    		if(iloader != null){
    			for(String url : urls){
    				iloader.clearCache(url);
    			}
    		}
    	}
	}
	
	@Override
	void interpretArguments() {
        if (arguments != null) {
        	// Every Integer argument overwrites parentId, so when there are several the last one
        	// wins. Other argument types, such as the ListItem passed along with the id, are
        	// ignored.
        	for(Serializable o : arguments){
        		 if(o instanceof Integer){
        			 parentId = ((Integer)o).intValue();
				}
        	}
        }
	}

	@Override
	public void onCreate(final Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mInflater.inflate(R.layout.categories_layout, this);
		
		statusValidationProvider  = StatusUtilityCreator.buildCurrentValidator(getContext());
		 
		((CommonTabActivity)getActivity()).addSearchHandler(handler);
		iloader =  ImagesLoadingManager.getInstance(context);
		 
		Log.i(getClass().getSimpleName(), "Parent id "+ parentId);

		helper = new JSONHelper();
			
		progressHolder = (LinearLayout) findViewById(R.id.forprogress);
		customListView = (ListView) findViewById(R.id.customList);
		
		// Starts from an empty list and requests nothing here; onResume starts loading while the
		// adapter is empty.
		adapter = new PagingAdapter(context, new ArrayList<ListItem>(), R.layout.list, R.id.title, mInflater, iloader, parentId, progressLoadingCB, this);						
		customListView.setAdapter(adapter);
        customListView.setTextFilterEnabled(true); 
        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                final ListItem item = adapter.getItem(position);
				boolean needToOpen = statusValidationProvider.needToOpenDishView(item.getStatus());
				if(needToOpen){
		      		// A non-leaf item opens another CategoryListView, whose interpretArguments
		      		// reads the Integer id as its parentId, and a leaf opens DishView. The local
		      		// tabName becomes the header of the new tab, while this view's own tabName
		      		// goes in as the last argument.
		      		boolean hasChildren = !helper.isLeaf(item);
		      		String tabName = CategoryListView.this.tabName;
		      		Class clz;
		      		if(hasChildren){
		      			clz = CategoryListView.class;
		      			tabName = getActivity().getResources().getString(R.string.catalogue_header);
		      		}else{
		      			clz = DishView.class;
		      			tabName = getActivity().getResources().getString(R.string.dish_header);
		      		}
		      		tabFolder.switchTabView(clz, tabName, new Serializable[]{new Integer( item.getId()), item}, CategoryListView.this.tabName);
				}else{
					// Not cancellable by back or an outside touch; the close button's empty
					// handler only lets the dialog dismiss.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.attention_header));
					builder.setMessage(getResources().getString(R.string.attention_message));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.close_button_label),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
            	}
        });
        if(customListView.getCount() > 0)
        	customListView.setSelection(0);
        customListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is visible
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                // For example, first visible 10 with 5 visible and 15 in total gives 15 >= 15, so
                // another part is requested.
                if(loadMore)
                	adapter.loadItemsPart();
			}
        	
        });
		this.forceLayout();
		customListView.refreshDrawableState();
	}

	
	/**
	 * getChildAt indexes the list's attached child views, so id is used as a position among the
	 * visible rows; it returns null when no such child exists.
	 */
	public void requestToInvalidate(int id){
		super.requestToInvalidate(id);
		View childAt = customListView.getChildAt(id);
		if(childAt != null)
			childAt.invalidate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		((CommonTabActivity)getActivity()).removeSearchHandler(handler);
	}
	
	/**
	 * Id 102, used both to find the existing menu entry and to recognise its selection.
	 */
	public final static int SEARCH_LABEL_ID = IDM_CHANGE;

	@Override
	public boolean onCreateMenu(Menu menu) {
		if(menu != null){
			MenuItem found = menu.findItem(SEARCH_LABEL_ID);
			// Checked first so that creating the menu again doesn't add a second search entry.
			if(found == null){
				MenuItem item  = menu.add(Menu.NONE, SEARCH_LABEL_ID, Menu.NONE, getResources().getString(R.string.search_label_menu));
				item.setIcon(R.drawable.search_ico);
			}
		}
        return true;
	}

	@Override
	public boolean onItemSelected(int featureId, MenuItem item) {
		if(item.getItemId() == SEARCH_LABEL_ID){
			getActivity().onSearchRequested();	
			return true;
		}
		return false;
	}
	
	public void onResume(){
		super.onResume();
		// Loads only when nothing is shown, so returning to this tab keeps the pages already
		// loaded and the current search.
		if(adapter.getCount() <= 0){
			startLoading();
		}
	}
	
}
