// Stands in for Unity Ads 3.x's com.unity3d.ads.UnityAds. No network: once initialized, the two
// placements a new Unity Ads game has ("video" and "rewardedVideo") are ready; showing one starts
// and completes it, then it is ready again. Listener calls come on the main Looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    private static final String[] DEFAULT_PLACEMENTS = {"video", "rewardedVideo"};

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> readyPlacements = new LinkedHashSet<>();
    private static boolean initialized;

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener listener,
                                               boolean testMode) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (initialized) {
            return;
        }
        initialized = true;
        for (String placementId : DEFAULT_PLACEMENTS) {
            becomeReady(placementId);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static synchronized void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) {
            post(l -> l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready"));
            return;
        }
        post(l -> l.onUnityAdsStart(placementId));
        post(l -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        becomeReady(placementId);
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    private static void becomeReady(final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (UnityAds.class) {
                readyPlacements.add(placementId);
            }
        });
        post(l -> l.onUnityAdsReady(placementId));
    }

    /** Tells every listener registered when the call is made, on the main Looper. */
    private static void post(final Call call) {
        final List<IUnityAdsListener> current = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IUnityAdsListener listener : current) {
                call.on(listener);
            }
        });
    }

    private interface Call {
        void on(IUnityAdsListener listener);
    }
}
