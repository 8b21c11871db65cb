/*
 * Maps a status string to a drawable id; PagingAdapter treats a negative id as none.
 */
package com.beltetro.control;

public interface IStatusDrawableIdProvider {

	public int getStatusDrawable(String status);
	
}
