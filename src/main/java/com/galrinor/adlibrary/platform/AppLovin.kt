/*
 * Adapts the AppLovin SDK to the Platform base class by loading and showing one interstitial and
 * one incentivized ad for the given activity. initialization sets the reward priority and starts
 * both loads. Results go to the interstitial and rewarded callbacks that the base class holds.
 * Hiding either ad starts a new load of that kind, so a fresh ad is fetched after every show.
 * initialization must run before isRewardedVideoAvailable or showRewarded, because both
 * dereference incent with !!.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

class AppLovin(activity: Activity) : Platform(activity) {
    /**
     * Holds the last ad received and is never set back to null here, so after a show it still
     * holds the shown ad until the next load replaces it.
     */
    var interstitial: AppLovinAd? = null
    var incent: AppLovinIncentivizedInterstitial? = null

    override val tag: String
        get() = APPLOVIN

    override fun initialization() {
        rewardPriorityValue = 10
        interstitial()
        incent = reward()
    }

    fun interstitial() {
        val sdk = AppLovinSdk.getInstance(activity)
        sdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, object : AppLovinAdLoadListener {
            override fun adReceived(appLovinAd: AppLovinAd) {
                interstitial = appLovinAd
                iInterstitalCallback?.onAdLoaded()
            }

            override fun failedToReceiveAd(errorCode: Int) {
                iInterstitalCallback?.onAdFailedToLoad()
            }
        })
    }

    override fun isInterstitialAvailable(): Boolean
        = interstitial != null
    override fun isRewardedVideoAvailable(): Boolean
        = incent!!.isAdReadyToDisplay

    fun reward(): AppLovinIncentivizedInterstitial {
        val incent = AppLovinIncentivizedInterstitial.create(activity)
        incent.preload(null)
        // The first preload has no listener. If this listened load fails, one more preload without
        // a listener starts, so a second failure is not retried.
        incent.preload(object : AppLovinAdLoadListener {
            override fun adReceived(appLovinAd: AppLovinAd?) {}
            override fun failedToReceiveAd(errorCode: Int) {
                incent.preload(null)
            }
        })
        return incent
    }

    override fun showInterstital() {
        if (interstitial != null) {
            val dialog =
                AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity)
            dialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adDisplayed(appLovinAd: AppLovinAd?) {
                    iInterstitalCallback?.onAdOpened()
                    onInterstitialShow()
                }

                override fun adHidden(appLovinAd: AppLovinAd?) {
                    iInterstitalCallback?.onAdClosed()
                    // Reloads so that a new ad replaces the one just shown.
                    interstitial()
                }
            })
            dialog.showAndRender(interstitial)
        }
    }

    override fun showRewarded() {
        // Only a verified reward reaches the callback; the over-quota, rejected,
        // validation-failure and declined outcomes are ignored.
        incent!!.show(
            activity, object : AppLovinAdRewardListener {
                override fun userRewardVerified(
                    appLovinAd: AppLovinAd?,
                    map: Map<String, String>?
                ) {
                    iRewardedAdCallback?.onUserEarnedReward()
                }

                override fun userOverQuota(
                    appLovinAd: AppLovinAd?,
                    map: Map<String, String>?
                ) {
                }

                override fun userRewardRejected(
                    appLovinAd: AppLovinAd?,
                    map: Map<String, String>?
                ) {
                }

                override fun validationRequestFailed(appLovinAd: AppLovinAd?, errorCode: Int) {}
                override fun userDeclinedToViewAd(appLovinAd: AppLovinAd?) {}
            }, null, object : AppLovinAdDisplayListener {
                override fun adDisplayed(appLovinAd: AppLovinAd?) {
                    iRewardedAdCallback?.onRewardedAdOpened()
                    onRewardShow()
                }

                override fun adHidden(appLovinAd: AppLovinAd?) {
                    iRewardedAdCallback?.onRewardedAdClosed()
                    // Replaces incent with a new preloading instance, so isRewardedVideoAvailable
                    // reports false until that preload finishes.
                    incent = reward()
                }
            })
    }
}
