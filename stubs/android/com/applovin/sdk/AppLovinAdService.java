// Stands in for AppLovin SDK 9.x's com.applovin.sdk.AppLovinAdService. No network: every load
// succeeds at once, reported on the main Looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize adSize, final AppLovinAdLoadListener callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
