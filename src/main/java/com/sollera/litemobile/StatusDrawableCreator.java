package com.sollera.litemobile;

import com.beltetro.control.IStatusDrawableIdProvider;

/**
 * Provider of the status drawable. Used to provide core specifics. Returns icon that should be drawn 
 * when given status is set.  
 * 
 * @see IStatusDrawableIdProvider
 * @see StatusValidator
 * 
 */
public class StatusDrawableCreator implements IStatusDrawableIdProvider {

	@Override
	public int getStatusDrawable(String status) {
		// A null status draws nothing.
		int res = android.R.color.transparent;
		if (status == null) {
			return res;
		}
		// Matching is exact and case-sensitive; any other text, including empty, gets the
		// unknown-status icon.
		if (status.equals("Уточняйте наличие по телефону!")) {
			res = R.drawable.incorrect_status;
		}else if(status.equals("В наличии")){
			res = R.drawable.correct_status;
		}else if(status.equals("Товар закончился")){
			res = R.drawable.ended_status;
		}else{
			res = R.drawable.unknown_status;
		}
		
		return res;
	}
}
