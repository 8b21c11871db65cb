/*
 * Stand-in for the Urban Airship push service: its configuration options. Nothing is read from
 * any file here; only the production flag is kept.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
	public boolean inProduction;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
