/*
 * Shows the basket's items in a list with a footer holding the formatted total, and keeps both in
 * step with the basket manager through a change listener. onCreate builds the list, adapter,
 * footer and buttons, computes the first total and registers the listener, which recomputes the
 * total on each basket change. The listener is detached in onPause, onStop and onDestroy and
 * attached again in onResume, and the isListenerAdded flag keeps it from being registered twice.
 * Tapping a row opens a category or dish tab, the apply button moves to the delivery address list,
 * and the clear button empties the basket.
 */
package com.beltetro.view.updated;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetro.control.BasketManager;
import com.beltetro.control.IListenable;
import com.beltetro.control.adapters.BasketElementItemAdapter;
import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.entity.ListItem;
import com.beltetro.view.DefaultCurrencyValidator;
import com.beltetro.view.ICurrencyValidator;
import com.beltetro.view.custom.R;

import java.io.Serializable;
import java.util.List;

public class BasketView extends AbstractTabbedView{

	private BasketManager basketManager;
	private ImagesLoadingManager iloader;
	
	/**
	 * Runs for each change the basket manager reports while this listener is registered; it
	 * repeats the row refresh and total calculation that onCreate performs once.
	 */
	private IListenable.IValueChangeListener basketListener =  new IListenable.IValueChangeListener(){

		@Override
		public void doHandleChanging() {
			// Basket content changed: refresh the list and recalculate the total

			List<ListItem> items = basketManager.getItems();
			adapter.notifyDataSetChanged();
			
			// The total is the sum of quantity times price over all items. For example, quantities
			// 3 and 2 at prices 2.5 and 1.0 give 7.5 + 2.0 = 9.5, and an empty basket gives 0.
			float summ = 0;
			for(int i = 0; i < items.size(); i++){			
				float price = items.get(i).getPrice() ;
				summ += (items.get(i).getQuantity()*price);
			}
			
			
			// The raw float goes to the validator chosen by the resource, which hands back a
			// formatted string through the callback; the footer's total field is written only
			// there.
			ICurrencyValidator currencyValidator = getOrderValidation(getContext());
			currencyValidator
					.validateCurrency(getActivity(),
							new ICurrencyValidator.IValidationCallback() {
								@Override
								public void handleResults(String processedCurr) {
									TextView totalPrice = (TextView) footerView
											.findViewById(R.id.total);
									totalPrice.setText(processedCurr);
								}
							}, summ);
		}
		
	};
	
    private LayoutInflater mInflater;
    private BasketElementItemAdapter adapter;
    /**
     * Footer row holding the total. It is inflated in onCreate before the first validation call,
     * so the callback can look up its total field.
     */
    View footerView;

	public BasketView(Context context) {
		super(context);
	}

	@Override
	public void onDestroyCaches() {
    	// Evicts from the image loader every URL the adapter reports as used, and does nothing if
    	// onCreate has not built the adapter yet.
    	if(adapter != null){
    		List<String> urls = adapter.getUsedImagesUrl();
    		if(iloader != null){
    			for(String url : urls){
    				iloader.clearCache(url);
    			}
    		}
    	}
	}
	
	@Override
	void interpretArguments() {
		// Has no arguments
	}

	@Override
	public void onCreate(final Context context) {
        basketManager = BasketManager.getInstance();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		mInflater.inflate(R.layout.basket_layout, this);
		
		iloader =  ImagesLoadingManager.getInstance(context);
		
		// The apply button handler captures this same reference and checks its size when it is
		// clicked, not now.
		final List<ListItem> items = basketManager.getItems(); 
		adapter = new BasketElementItemAdapter(context, R.layout.modified_list, R.id.title, items, mInflater, iloader);
		
		ListView customList = (ListView) findViewById(R.id.basketList);
		customList.setAdapter(adapter);
        customList.setTextFilterEnabled(true);      
        // Inflated with no parent and attachToRoot false, so it joins the list only through
        // addFooterView below.
        footerView = ((LayoutInflater)context.getSystemService
  			      (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null,false); 

		float summ = 0;
		
		for(int i = 0; i < items.size(); i++){			
			float price = items.get(i).getPrice();
			summ += (items.get(i).getQuantity()*price);
		}
		
		ICurrencyValidator currencyValidator = getOrderValidation(getContext());
		currencyValidator
				.validateCurrency(getActivity(),
						new ICurrencyValidator.IValidationCallback() {
							@Override
							public void handleResults(String processedCurr) {
								TextView totalPrice = (TextView) footerView
										.findViewById(R.id.total);
								totalPrice.setText(processedCurr);
							}
						}, summ);
		
		customList.addFooterView(footerView);

       customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
            	// The footer row sits right after the last adapter item
            	if(position != adapter.getCount()){
	                final ListItem item = adapter.getItem(position);
	                // Items that have children open a nested category list and the others open the
	                // dish view; both receive the item id as an Integer followed by the item
	                // itself.
	                Class clz;
	                if(item.isHasChild()){
	                	clz = CategoryListView.class;
	                }else{
	                	clz = DishView.class;
	                }
		      		tabFolder.switchTabView(clz , tabName, new Serializable[]{new Integer( item.getId()) ,item}, tabName);
            	}
            }
        });
		
		Button buttonBasket = (Button) findViewById(R.id.buttonClearBasket);
		buttonBasket.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// This handler itself updates no views.
				basketManager.clear();
			}
			
		});
		
		TextView  priceTextView = (TextView)findViewById(R.id.price_text_view);

		Button buttonApply = (Button) findViewById(R.id.buttonApplyOrder);
		buttonApply.setOnClickListener(new OnClickListener(){


			@Override
			public void onClick(View v) {
				// An empty basket keeps the user here with a dialog whose only button cancels it;
				// otherwise the address list tab opens with no arguments.
				if(items.size() == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(getResources().getString(R.string.empty_order_header));
					builder.setMessage(getResources().getString(R.string.empty_order_message));
					builder.setNegativeButton(getResources().getString(R.string.close_button_label),new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
					});
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					tabFolder.switchTabView(DeliveryAddressListView.class, tabName, new Serializable[]{}, tabName);
				}
			}
			
		});
		
		initListener();
		
	}
	
	/**
	 * Guards initListener so that calls from both onCreate and onResume add basketListener to the
	 * manager only once; removeListener resets it.
	 */
	private boolean isListenerAdded = false;
	private void initListener(){
		if(!isListenerAdded){
			basketManager.addValueChangeListener(basketListener);
			isListenerAdded = true;
		}
	}
	
	/**
	 * Creates the validator named by the order_validation string resource through its no-argument
	 * constructor, giving a new instance on each call. An empty resource, or a class that can't be
	 * found, instantiated or accessed, falls back to DefaultCurrencyValidator, so any result this
	 * method returns is non-null.
	 */
	public static ICurrencyValidator getOrderValidation(Context context){
		ICurrencyValidator result = null;

		// Validator class name is configurable through resources; falls back to the default one
		String className = context.getResources().getString(R.string.order_validation);
		if(className != null && className.length() > 0){
			Class provider;
			try {
				provider = Class.forName(className);
				result = (ICurrencyValidator) provider.newInstance();
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}

		if(result == null){
			result = new DefaultCurrencyValidator();
		}

		return result;		
	}
	

	public void onResume(){
		super.onResume();
		initListener();
		// The listener was off while paused, so basket changes made meanwhile are picked up here:
		// the rows and the total.
		basketListener.doHandleChanging();
	}
	
	public void onPause(){
		super.onPause();
		removeListener();
	}
	
	/**
	 * Looks the manager up again instead of using the field, and clears the flag so the next
	 * initListener registers the listener afresh.
	 */
	private void removeListener(){
        BasketManager.getInstance().removeValueChangeListener(basketListener);
		isListenerAdded = false;
	}
	
	public void onStop(){
		super.onStop();
		removeListener();
	}
	
	public void onDestroy(){
		super.onDestroy();
		removeListener();
	}
	
}
