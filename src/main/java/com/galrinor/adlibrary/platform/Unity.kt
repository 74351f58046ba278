/*
 * Unity Ads adapter that initializes the SDK with a game id read from application meta-data and
 * test mode off. It routes each SDK listener event to either the rewarded or the interstitial
 * callback. The choice depends on isReward, which showRewarded sets to true and showInterstital
 * sets to false before calling UnityAds.show on the rewardedVideo or video placement.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity
import com.renvovia.log.XLog
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

class Unity : Platform {

    /**
     * True only between showRewarded and the next rewarded finish or error event; the listener
     * reads this flag, not zoneId, to pick a callback.
     */
    var isReward = false

    constructor(activity: Activity) : super(activity) {
    }

    override val tag: String get() {
        return Platform.UNITY
    }

    override fun initialization() {
        // Gives rewarded ads priority 1, while the interstitial priority keeps the base default of
        // 0.
        rewardPriorityValue = 1
        listener = object : IUnityAdsListener {
            override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
                XLog.e("AdManager", message.toString())
                // An error while a rewarded ad is pending counts as a show failure and clears the
                // flag; any other error is reported as an interstitial load failure.
                if (isReward) {
                    iRewardedAdCallback?.onRewardedAdFailedToShow()
                    isReward = false
                } else {
                    iInterstitalCallback?.onAdFailedToLoad()
                }
            }

            override fun onUnityAdsFinish(zoneId: String?, finishState: UnityAds.FinishState?) {
                if (isReward) {
                    // COMPLETED grants the reward and then reports closed, SKIPPED only reports
                    // closed, and ERROR reports a show failure; an interstitial finish reports
                    // closed for every state.
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        iRewardedAdCallback?.onUserEarnedReward()
                        iRewardedAdCallback?.onRewardedAdClosed()
                    } else if (finishState == UnityAds.FinishState.SKIPPED) {
                        XLog.e("AdManager", " SKIPPED $zoneId")
                        iRewardedAdCallback?.onRewardedAdClosed()
                    } else if (finishState == UnityAds.FinishState.ERROR) {
                        XLog.e("AdManager", " ERROR $zoneId")
                        iRewardedAdCallback?.onRewardedAdFailedToShow()
                    }
                    isReward = false
                } else {
                    iInterstitalCallback?.onAdClosed()
                }
            }

            override fun onUnityAdsReady(zoneId: String?) {
                // Readiness of any placement while a rewarded ad is pending is ignored; otherwise
                // it is reported as an interstitial load, even when zoneId is the rewarded
                // placement.
                if (isReward) {
                } else {
                    iInterstitalCallback?.onAdLoaded()
                }
            }

            override fun onUnityAdsStart(zoneId: String?) {
                XLog.e("AdManager", " onUnityAdsStart $zoneId")
                if (isReward) {
                    iRewardedAdCallback?.onRewardedAdOpened()
                } else {
                    iInterstitalCallback?.onAdOpened()
                }
            }

        }
        UnityAds.initialize(activity, getMetaData(activity, "com.galrinor.adlibrary.Untiy.KEY"), listener, false)
    }

    var listener : IUnityAdsListener? = null

    override fun isInterstitialAvailable(): Boolean {
        return UnityAds.isInitialized() && UnityAds.isReady("video")
    }

    override fun isRewardedVideoAvailable(): Boolean {
        return UnityAds.isInitialized() && UnityAds.isReady("rewardedVideo")
    }

    override fun onDestory(activity: Activity) {
        super.onDestory(activity)
    }

    override fun onPause(activity: Activity) {
        super.onPause(activity)
        // The listener is removed only when the activity is finishing, not on every pause.
        if(activity.isFinishing){
            UnityAds.removeListener(listener)
        }
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
    }

    override fun showInterstital() {
        isReward = false
        XLog.e("AdManager", "UnityAds -> showInterstital")
        UnityAds.show(activity, "video")
        // The impression is logged as soon as show is requested, before onUnityAdsStart confirms
        // that the ad opened.
        onInterstitialShow()
    }

    override fun showRewarded() {
        isReward = true
        UnityAds.show(activity, "rewardedVideo")
        onRewardShow()
    }

}
