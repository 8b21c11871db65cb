package com.beltetro.control;

/**
 * Default provider. Its -1 makes PagingAdapter hide the status view whatever the status is.
 */
public class StatusDrawableProvider implements IStatusDrawableIdProvider {

	@Override
	public int getStatusDrawable(String status) {
		//by default, we don't have any background in status text view
		return -1;
	}

}
