// Stands in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: app events are logged
// locally only; nothing is sent. (The served facebook-core 5.15.3 needs the pre-AndroidX support library and
// sends its app settings requests to an outside host at start, which cannot run here.)
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }
}
