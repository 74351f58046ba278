// What the stand-ins of Audience Network's full-screen ads (InterstitialAd, RewardedVideoAd) share. No network:
// a load succeeds at once; callbacks come on the main Looper; a destroyed ad reports nothing more.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    L adListener;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L adListener) {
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
        showing();
        return true;
    }

    /** The callbacks a shown ad sends, in order. */
    abstract void showing();

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    void post(final Runnable callback) {
        mainHandler.post(() -> {
            if (!destroyed && adListener != null) {
                callback.run();
            }
        });
    }
}
