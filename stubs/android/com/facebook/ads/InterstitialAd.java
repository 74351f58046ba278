// Stands in for Facebook Audience Network 5.x's com.facebook.ads.InterstitialAd: show displays the ad, logs its
// impression and dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void showing() {
        post(() -> adListener.onInterstitialDisplayed(this));
        post(() -> adListener.onLoggingImpression(this));
        post(() -> adListener.onInterstitialDismissed(this));
    }
}
