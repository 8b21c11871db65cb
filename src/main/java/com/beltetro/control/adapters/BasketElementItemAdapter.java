/*
 * Shows basket entries as rows of the modified_list layout, reusing ItemAdapter's constructor and
 * inflater but binding its own views. Each row gets the item name and a quantity-and-price line,
 * which is set once the currency validator reports back. It also gets an image from the item's
 * bitmap, from its URL through Picasso, or the app icon. Views are fetched through a
 * UniversalHolder and checked with instanceof, so a layout without a title, detail or image view
 * just skips that part.
 */
package com.beltetro.control.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetro.control.images.ImagesLoadingManager;
import com.beltetro.customview.UniversalHolder;
import com.beltetro.entity.ListItem;
import com.beltetro.utility.UrlConstructor;
import com.beltetro.view.DefaultCurrencyValidator;
import com.beltetro.view.ICurrencyValidator;
import com.beltetro.view.custom.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BasketElementItemAdapter extends ItemAdapter {

	private final String protocol;
	private final String host;

    public BasketElementItemAdapter(Context context, int resource,
			int textViewResourceId, List<ListItem> objects,
			LayoutInflater mInflater, ImagesLoadingManager iloader) {
		super(context, resource, textViewResourceId, objects, mInflater, iloader);
		this.protocol = context.getString(R.string.base_protocol);
		this.host = context.getString(R.string.base_host);
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.modified_list, null);
			convertView.setTag(new UniversalHolder(convertView));
		}
		UniversalHolder holder = (UniversalHolder) convertView.getTag();
		View tv = holder.getViewUsingId(R.id.title);
		if (tv instanceof TextView) {
			final TextView title = ((TextView) tv);
			title.setText(item.getName());
		}
		// The progress bar may be absent from the layout; both Picasso callbacks hide it only when
		// it exists, on success and on error alike.
		final ProgressBar bar = (ProgressBar) holder.getViewUsingId(R.id.progress);
		View dv = holder.getViewUsingId(R.id.detail);
		if (dv instanceof TextView) {
			// getContext() must be an Activity, because the validator takes one and the cast fails
			// otherwise.
			ICurrencyValidator currencyValidator = getOrderValidation(getContext());
			// The detail text is set only in the callback: the price for a positive one, else empty.
			currencyValidator.validateCurrency((Activity)getContext(), new ICurrencyValidator.IValidationCallback() {


				@Override
				public void handleResults(final String currency) {
					TextView detail = ((TextView) dv);
					if (item.getPrice() > 0) {
						// The currency string is appended to the pattern, so the quantity fills %s
						// and any specifier inside currency takes the price; with quantity 3 and
						// currency "%s" the text is " 3 x " followed by the price.
						detail.setText(String.format(" %s x "+currency, item.getQuantity(), item.getPrice()));
					} else {
						detail.setText("");
					}

				}

			}, item.getPrice());
		}
		View iv = holder.getViewUsingId(R.id.img);
		if (iv instanceof ImageView) {
			final ImageView image = ((ImageView) iv);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A load still pending for the row's earlier item is cancelled first.
			Picasso.with(getContext()).cancelRequest(image);
			if (item.hasPicture()) {
				image.setImageBitmap(item.getPicture());
			} else {
				String url = item.getPictureUrl();
				// The literal text "null" counts as a missing URL, as do null and empty, and all
				// three lead to the app icon.
				if(url != null && !url.equals("null") && url.length() != 0) {
					String constructedUrl = UrlConstructor.constructUrl(url, getContext());
					Picasso.with(getContext()).load(constructedUrl)
							.placeholder(R.drawable.stub)
							.into(image, new Callback() {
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
		}
		return convertView;
	}

	/**
	 * Loads the class named in the order_validation resource by reflection. An empty name, or a
	 * class that cannot be found, created or accessed, leaves result null, which becomes
	 * DefaultCurrencyValidator. getView calls this on every bind, so each row gets a fresh
	 * validator.
	 */
	public static ICurrencyValidator getOrderValidation(Context context) {
		ICurrencyValidator result = null;
        Resources resources = context.getResources();
		String validatorClassName = resources.getString(R.string.order_validation);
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
