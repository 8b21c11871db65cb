/*
 * Stand-in for the Urban Airship push service: keeps the application and the options it takes
 * off with. It sends and receives nothing.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {
	private static UAirship shared;

	private final Application application;
	private final AirshipConfigOptions options;

	private UAirship(Application application, AirshipConfigOptions options) {
		this.application = application;
		this.options = options;
	}

	public static void takeOff(Application application, AirshipConfigOptions options) {
		shared = new UAirship(application, options);
		Logger.info("takeOff (stand-in, inProduction=" + options.inProduction + ")");
	}

	/**
	 * Returns the instance made by takeOff, or null before it.
	 */
	public static UAirship shared() {
		return shared;
	}

	public AirshipConfigOptions getConfigOptions() {
		return options;
	}
}
