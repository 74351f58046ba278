// Stands in for Facebook Audience Network 5.x's com.facebook.ads.InterstitialAd. No network: a load
// succeeds at once; show displays the ad, logs its impression and dismisses it. Callbacks come on
// the main Looper; a destroyed ad reports nothing more.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** An ad that is not loaded is not shown; a shown ad must be loaded again. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(() -> adListener.onInterstitialDisplayed(this));
        post(() -> adListener.onLoggingImpression(this));
        post(() -> adListener.onInterstitialDismissed(this));
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    private void post(final Runnable callback) {
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                callback.run();
            }
        });
    }
}
