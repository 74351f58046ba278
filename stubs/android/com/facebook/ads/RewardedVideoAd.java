// Stands in for Facebook Audience Network 5.x's com.facebook.ads.RewardedVideoAd: show logs the impression,
// completes the video (the reward) and closes it.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void showing() {
        post(() -> adListener.onLoggingImpression(this));
        post(() -> adListener.onRewardedVideoCompleted());
        post(() -> adListener.onRewardedVideoClosed());
    }
}
