// Stands in for Facebook Audience Network 5.x's com.facebook.ads.RewardedVideoAd. No network: a load
// succeeds at once; show logs the impression, completes the video (the reward) and closes it.
// Callbacks come on the main Looper; a destroyed ad reports nothing more.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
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
        post(() -> adListener.onLoggingImpression(this));
        post(() -> adListener.onRewardedVideoCompleted());
        post(() -> adListener.onRewardedVideoClosed());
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
