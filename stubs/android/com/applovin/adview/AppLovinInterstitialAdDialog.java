// Stands in for AppLovin SDK 9.x's com.applovin.adview.AppLovinInterstitialAdDialog: showing an ad
// displays and then hides it, reported on the main Looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener adDisplayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener adDisplayListener) {
        this.adDisplayListener = adDisplayListener;
    }

    public void showAndRender(final AppLovinAd ad) {
        mainHandler.post(() -> {
            if (adDisplayListener != null) {
                adDisplayListener.adDisplayed(ad);
            }
        });
        mainHandler.post(() -> {
            if (adDisplayListener != null) {
                adDisplayListener.adHidden(ad);
            }
        });
    }
}
