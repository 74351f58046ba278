// Stands in for AppLovin SDK 9.x's rewarded ad com.applovin.adview.AppLovinIncentivizedInterstitial.
// No network: a preload succeeds at once; show displays the ad, verifies the reward and hides it.
// Callbacks come on the main Looper; any listener may be null.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd preloadedAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener adLoadListener) {
        mainHandler.post(() -> {
            preloadedAd = new AppLovinAd() {
            };
            if (adLoadListener != null) {
                adLoadListener.adReceived(preloadedAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloadedAd != null;
    }

    /** Nothing is shown before a preload has finished; a shown ad must be preloaded again. */
    public void show(Context context, final AppLovinAdRewardListener adRewardListener,
                     AppLovinAdVideoPlaybackListener adVideoPlaybackListener,
                     final AppLovinAdDisplayListener adDisplayListener) {
        final AppLovinAd ad = preloadedAd;
        if (ad == null) {
            return;
        }
        preloadedAd = null;
        mainHandler.post(() -> {
            if (adDisplayListener != null) {
                adDisplayListener.adDisplayed(ad);
            }
        });
        mainHandler.post(() -> {
            if (adRewardListener != null) {
                adRewardListener.userRewardVerified(ad, new HashMap<String, String>());
            }
        });
        mainHandler.post(() -> {
            if (adDisplayListener != null) {
                adDisplayListener.adHidden(ad);
            }
        });
    }
}
