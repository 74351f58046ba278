// Stands in for Google Mobile Ads' (AdMob) com.google.android.gms.ads.rewarded.RewardedAd. No
// network: a load succeeds at once; show opens the ad, grants the reward and closes it. Callbacks
// come on the main Looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    /** The code the SDK reports when show is called before the ad has loaded. */
    private static final int ERROR_CODE_NOT_READY = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        mainHandler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A shown ad must be loaded again. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            mainHandler.post(() -> callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY));
            return;
        }
        loaded = false;
        mainHandler.post(callback::onRewardedAdOpened);
        mainHandler.post(() -> callback.onUserEarnedReward(new RewardItem() {
        }));
        mainHandler.post(callback::onRewardedAdClosed);
    }
}
