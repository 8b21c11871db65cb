/*
 * Binds shop items to rows of the list layout through a ViewHolder kept as the row tag. Each row
 * shows the name and a price formatted in the currency validator's callback, or nothing when the
 * price is not positive. It also shows an image from the item's bitmap, from its URL through
 * Picasso with the progress bar hidden on completion, or the app icon. The inflater and image
 * loader fields are protected so that subclasses such as BasketElementItemAdapter can bind with
 * them.
 */
package com.beltetro.control.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.customview.ViewHolder;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.UrlConstructor;
import com.beltetro.view.DefaultCurrencyValidator;
import com.beltetro.view.ICurrencyValidator;
import com.beltetro.view.custom.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends ArrayAdapter<ListItem> {

	protected LayoutInflater mInflater;
	protected ImagesLoadingManager iloader;
	private final String protocol;
	private final String host;
    private List<String> usedImagesUrl = new ArrayList<String>();

	public ItemAdapter(Context context, int resource, int textViewResourceId,
			List<ListItem> objects, LayoutInflater mInflater, ImagesLoadingManager iloader) {
		super(context, resource, textViewResourceId, objects);
		this.mInflater = mInflater;
		this.iloader = iloader;
		this.protocol = context.getString(R.string.base_protocol);
		this.host = context.getString(R.string.base_host);	
	}
	
	public List<String> getUsedImagesUrl() {
		return usedImagesUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem item = getItem(position);
		if (convertView == null) {
			// New rows are inflated without a parent and get their ViewHolder at once, so recycled
			// rows always carry one in the tag.
			convertView = mInflater.inflate(R.layout.list, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		TextView title = holder.gettitle();
		title.setText(item.getName());
		// Unlike title, detail and image, the progress bar is looked up by id and may be null,
		// which both image callbacks check.
		final ProgressBar bar = (ProgressBar) holder.findViewById(R.id.progress);
		final TextView detail = holder.getdetail();
		if (item.getPrice() > 0) {
			ICurrencyValidator currencyValidator = getOrderValidation(getContext());
			// getContext() must be an Activity for this cast, and the price text is written only
			// inside handleResults.
			currencyValidator.validateCurrency((Activity)getContext(), new ICurrencyValidator.IValidationCallback() {


				@Override
				public void handleResults(final String currency) {
					// The currency string is the format pattern and the price its only argument,
					// so the price shows only if the pattern has a specifier for it; extra
					// arguments are ignored.
					detail.setText(String.format(currency, item.getPrice()));
				}

				}, item.getPrice());
		} else {
			// Cleared, so a recycled row does not keep another item's price.
			detail.setText("");
		}
		final ImageView image = holder.getImage();
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// An attached bitmap wins over the URL. A null, empty or "null" URL falls back to the app
		// icon. A load still pending for the row's earlier item is cancelled first.
		Picasso.with(getContext()).cancelRequest(image);
		if (item.hasPicture()) {
			image.setImageBitmap(item.getPicture());
		} else {
			String url = item.getPictureUrl();
			
			if(url != null && !url.equals("null") && url.length() != 0) {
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
				image.setImageResource(R.drawable.icon);
			}
		}
		return convertView;
	}
	
	/**
	 * Reflectively builds the validator named in order_validation. An empty name or a class that
	 * cannot be found, created or accessed falls back to DefaultCurrencyValidator, and a new one
	 * is made on every call.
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

}
