/*
 * Supplies server request paths for product listing, single product lookup, checkout and delivery
 * points, each prefixed with the base_path string resource. The list and single templates hold %d
 * slots that callers fill with String.format, and the field name constants are used to build order
 * query strings.
 */
package com.beltetro.utility;

import android.content.Context;

import com.beltetro.view.custom.R;

public class Constants {

	/**
	 * The slots are filled in order with the parent id, the first index and the last index.
	 */
	private static final String GET_LIST_REQUEST_TEMPLATE = "/script.php?action=get&parent=%d&from=%d&to=%d";
	private static final String GET_SINGLE_REQUEST_TEMPLATE = "/script.php?action=get&product_id=%d";
	private static final String POST_ORDER = "/script.php?action=checkout";
	private static final String MAP_POSITIONS = "/script.php?action=getdeliveryoptions";
	
	private static String gmapPointsUrls;

	//Field names constants
	public static final String PRODUCT_ID = "qty";
	public static final String FIO_ID = "fio";
	public static final String EMAIL_ID = "email";
	public static final String ADDRESS_ID = "address";
	public static final String CITY_ID = "city";
	public static final String PHONE_ID = "phone";
	public static final String CARD = "card";
	public static final String COMMENT = "comment";
	public static final String AND = "&";
	public static final String EQ_SYMB = "=";
	
	public static String getGetListTemplate(Context context) {
		// Without a context the prefix is empty and the bare path is returned.
		String pre_path = "";
		if(context != null) {
			pre_path = context.getResources().getString(R.string.base_path);
		}
		return pre_path+GET_LIST_REQUEST_TEMPLATE;
	}	
	
	public static String getGetSingleItemTemplate(Context context) {
		String pre_path = "";
		if(context != null) {
			pre_path = context.getResources().getString(R.string.base_path);
		}
		return pre_path+GET_SINGLE_REQUEST_TEMPLATE;
	}

	public static String getPostOrderTemplate(Context context) {
		String pre_path = "";
		if(context != null) {
			pre_path = context.getResources().getString(R.string.base_path);
		}
		return pre_path+POST_ORDER;
	}
	
	public static String getGmapPointsUrls(Context context) {
		String pre_path = "";
		if(context != null) {
			pre_path = context.getResources().getString(R.string.base_path);
		}
		return pre_path+MAP_POSITIONS;
	}

}
