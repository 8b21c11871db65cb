package com.sollera.litemobile;

import android.content.Context;

import com.beltetro.view.custom.App;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

/**
 * Class extends base frontend class of the UI application {@see App}. Implemented to provide core customization.
 */
public class LiteMobileApp extends App {
    
    /**
     * Auxiliary function that allows to obtain context.
     * @return the application context
     */
    public static Context getContext() {
        return mContext;
    }
	
    @Override
    public void onCreate() {
        super.onCreate();
     

        // Always call takeOff() with the Application object as the first
        // argument. The second argument is the AirshipConfigOptions.
    	Context aContext = getApplicationContext();
    	AirshipConfigOptions opt = AirshipConfigOptions.loadDefaultOptions(aContext);
        // Makes the Airship SDK use the development credentials from the loaded options, not the
        // production ones.
        opt.inProduction = false;
        // takeOff() must run before any PushManager call below.
        UAirship.takeOff(this, opt);

        // Use the Push Manager to enable push.
        PushManager.enablePush();
        PushPreferences preferences = PushManager.shared().getPreferences();
        // Allows a Wi-Fi wake lock while push is active.
        preferences.setWifiWakeEnabled(true);
        CustomPushNotificationBuilder pb = new CustomPushNotificationBuilder();
        // The icon and view ids must exist in R.layout.notification for the custom builder to fill
        // it.
        pb.statusBarIconDrawableId = com.beltetro.view.custom.R.drawable.icon;
        pb.layout = com.beltetro.view.custom.R.layout.notification;
        pb.layoutIconDrawableId = com.beltetro.view.custom.R.drawable.icon;
        pb.layoutIconId = com.beltetro.view.custom.R.id.icon;
        pb.layoutSubjectId = com.beltetro.view.custom.R.id.subject;
        pb.layoutMessageId = com.beltetro.view.custom.R.id.message;
        PushManager.shared().setNotificationBuilder(pb);
        Logger.info("My Application onCreate - LiteMobileApp APID: " + preferences.getPushId() );
        
        // Assigned last, so getContext() returns this value only after onCreate() completes.
        mContext = aContext;
    }
}
