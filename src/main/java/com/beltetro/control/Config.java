/*
 * Holds process-wide settings in static fields, shared by every caller: a client id that starts at
 * 632, the chosen city and a no-connection flag, each read and replaced through static accessors,
 * plus the fixed BELL_TOOLBAR switch.
 */
package com.beltetro.control;

import com.beltetro.entity.ListItem;

public class Config {

	public final static boolean BELL_TOOLBAR = true;

	private static int CLIENT_ID = 632;
	private static ListItem checkedCity;
	private static boolean noConnection;

    public static int getClientId() {
		return CLIENT_ID;
	}

	public static void setClientId(int clientId) {
		CLIENT_ID = clientId;
	}

	public static ListItem getCheckedCity() {
		return checkedCity;
	}

	public static void setCheckedCity(ListItem checkedCity) {
		Config.checkedCity = checkedCity;
	}

	public static void setNoConnection(boolean noConnection) {
		Config.noConnection = noConnection;
	}

	public static boolean isNoConnection() {
		return noConnection;
	}

}
