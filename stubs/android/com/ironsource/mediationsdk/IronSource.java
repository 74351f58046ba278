// Stands in for IronSource mediation SDK 6.x's com.ironsource.mediationsdk.IronSource (demand-only
// API). No network: every instance loads at once; showing a loaded instance opens it (a rewarded one
// then rewards) and closes it, and a shown instance must be loaded again. Listener calls come on
// the main Looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class IronSource {
    /** The SDK's code for showing an instance that has no loaded ad. */
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private static final Set<String> loadedRewardedVideos = new LinkedHashSet<>();
    private static final Set<String> loadedInterstitials = new LinkedHashSet<>();
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static ISDemandOnlyInterstitialListener interstitialListener;

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    /**
     * Does nothing in this stub: the app key and ad units are ignored and nothing is fetched,
     * whereas the real SDK starts its demand sources here. Loads work without this call.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static synchronized void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * Every load succeeds here and onRewardedVideoAdLoadFailed is never sent, while the real SDK
     * reports a failure when no ad is available.
     */
    public static synchronized void loadISDemandOnlyRewardedVideo(final String instanceId) {
        post(() -> {
            synchronized (IronSource.class) {
                loadedRewardedVideos.add(instanceId);
            }
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static synchronized boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return loadedRewardedVideos.contains(instanceId);
    }

    /**
     * No click callback is ever sent in this stub, while the real SDK reports a tap on the ad.
     */
    public static synchronized void showISDemandOnlyRewardedVideo(final String instanceId) {
        final ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (!loadedRewardedVideos.remove(instanceId)) {
            post(() -> listener.onRewardedVideoAdShowFailed(instanceId,
                    new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "Show Fail - No ads to show")));
            return;
        }
        post(() -> listener.onRewardedVideoAdOpened(instanceId));
        post(() -> listener.onRewardedVideoAdRewarded(instanceId));
        post(() -> listener.onRewardedVideoAdClosed(instanceId));
    }

    public static synchronized void loadISDemandOnlyInterstitial(final String instanceId) {
        post(() -> {
            synchronized (IronSource.class) {
                loadedInterstitials.add(instanceId);
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static synchronized boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return loadedInterstitials.contains(instanceId);
    }

    public static synchronized void showISDemandOnlyInterstitial(final String instanceId) {
        final ISDemandOnlyInterstitialListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        if (!loadedInterstitials.remove(instanceId)) {
            post(() -> listener.onInterstitialAdShowFailed(instanceId,
                    new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "Show Fail - No ads to show")));
            return;
        }
        post(() -> listener.onInterstitialAdOpened(instanceId));
        post(() -> listener.onInterstitialAdClosed(instanceId));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
