/*
 * Binds addresses to rows of the address_list layout. The title shows the address name, the detail
 * shows its getFio value, and the arrow image is hidden. Rows are recycled through a
 * UniversalHolder stored as the view tag.
 */
package com.beltetro.control.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetro.customview.UniversalHolder;
import com.beltetro.entity.Address;
import com.beltetro.view.custom.R;

import java.util.List;

public class AddressAdapter extends ArrayAdapter<Address>{

	private LayoutInflater mInflater;

	public AddressAdapter(Context context, int resource,
			int textViewResourceId, List<Address> objects, LayoutInflater mInflater) {
		super(context, resource, textViewResourceId, objects);
		this.mInflater = mInflater;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Address addr = getItem(position);
		// A row is inflated only when no recycled view is given, and it gets its holder at once,
		// so the cast of the tag below holds for every row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_list, null);
			convertView.setTag(new UniversalHolder(convertView));
		}
		UniversalHolder holder = (UniversalHolder) convertView.getTag();
		
		TextView title = (TextView) holder.getViewUsingId(R.id.title);
		title.setText(addr.getName());
		
		TextView detail = (TextView) holder.getViewUsingId(R.id.detail);
		detail.setText(addr.getFio());
		
		ImageView imgArrow = (ImageView) holder.getViewUsingId(R.id.imgArrow);
		// INVISIBLE, not GONE, so the arrow still takes up its space in the layout.
		imgArrow.setVisibility(View.INVISIBLE);
		return convertView;
	}

}
