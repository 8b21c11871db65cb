/*
 * Typed getters for a catalogue row's title, detail and picture views, each going through the
 * parent's id cache.
 */
package com.beltetro.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetro.view.custom.R;

/**
 * The views of a catalogue row.
 */
public class ViewHolder extends UniversalHolder {

	public ViewHolder(View row) {
		super(row);
	}

	public TextView gettitle() {
		return (TextView) getViewUsingId(R.id.title);
	}

	public TextView getdetail() {
		return (TextView) getViewUsingId(R.id.detail);
	}

	public ImageView getImage() {
		return (ImageView) getViewUsingId(R.id.img);
	}

	/**
	 * Shares its name with View's method but goes through the cache; this class is not a View.
	 */
	public View findViewById(int id) {
		return getViewUsingId(id);
	}
}
