/*
 * Adapts the ironSource SDK in demand-only mode to this library's platform contract, using four
 * rewarded and four interstitial instances, each tagged with a fixed ecpm. initialization starts
 * the SDK, registers both listeners, fills the instance lists from meta-data and starts one load
 * per format. Each load walks its list from rewardIndex or interstitialIndex, moves on after each
 * failure and starts over after retryDelay once the list is exhausted. The availability checks
 * pick the ready instance with the highest ecpm into currentProp or currentinterstitialProp, which
 * the show methods and ecpm getters then read.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity

import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener
import com.renvovia.log.XLog

class IronSource(activity: Activity) : Platform(activity) {
    /**
     * Filled in initialization in descending ecpm order (17, 13, 7, 0), so index 0, where each
     * fresh load pass starts, is the highest.
     */
    lateinit var interstitialAds: MutableList<InterstitialProp>
    lateinit var rewardAds: MutableList<Prop>
    /**
     * Set only by isRewardedVideoAvailable and never reset to null, so once an instance has been
     * ready it stays held even after it is shown or expires.
     */
    private var currentProp: Prop? = null
    private var currentinterstitialProp: InterstitialProp? = null
    /**
     * Reports the held instance's fixed ecpm even if it is no longer ready; 0 before any
     * selection, which is also the fourth entry's value.
     */
    override fun getECPM(): Float {
        return if (currentProp == null) {
            0f
        } else {
            currentProp!!.ecpm
        }
    }

    override fun getInterstitialECPM(): Float {
        return if (currentinterstitialProp == null) {
            0f
        } else {
            currentinterstitialProp!!.ecpm
        }
    }

    override val tag: String get() {
        return Platform.IRON
    }

    /**
     * The lists are created before the listeners are registered and filled before the two load
     * calls at the end, which index into them at rewardIndex and interstitialIndex.
     */
    override fun initialization() {
        rewardPriorityValue = 14
        rewardAds = mutableListOf()
        interstitialAds = mutableListOf()
        // The same meta-data value is passed as the app key for both ad units.
        com.ironsource.mediationsdk.IronSource.initISDemandOnly(
            activity,
            getMetaData(activity, "com.galrinor.adlibrary.IronSource.KEY"),
            com.ironsource.mediationsdk.IronSource.AD_UNIT.REWARDED_VIDEO
        )
        com.ironsource.mediationsdk.IronSource.initISDemandOnly(
            activity,
            getMetaData(activity, "com.galrinor.adlibrary.IronSource.KEY"),
            com.ironsource.mediationsdk.IronSource.AD_UNIT.INTERSTITIAL
        )
        com.ironsource.mediationsdk.IronSource.setISDemandOnlyRewardedVideoListener(object :
            ISDemandOnlyRewardedVideoListener {
            // Only logs: rewardIndex stays on the instance that loaded, and readiness is seen
            // later when isRewardedVideoAvailable polls every instance.
            override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
                XLog.e("AdManager", "iron onRewardedVideoAdLoadSuccess  ---> $instanceId")
            }

            override fun onRewardedVideoAdOpened(instanceId: String?) {
                iRewardedAdCallback?.onRewardedAdOpened()
                onRewardShow()
                XLog.e("AdManager", "iron onRewardedVideoAdOpened ")

            }

            override fun onRewardedVideoAdClosed(instanceId: String?) {
                iRewardedAdCallback?.onRewardedAdClosed()
                // Restarts the pass at the top entry, so the next rewarded ad is requested from
                // the 28 instance first.
                rewardIndex = 0
                loadRewardAd()
                XLog.e("AdManager", "iron onRewardedVideoAdClosed ")
            }

            override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                XLog.e(
                    "AdManager",
                    "iron onRewardedVideoAdLoadFailed $instanceId ${error?.errorCode} ${error?.errorMessage}"
                )
                // Moves on to the next instance. With four entries, a failure at index 3 makes
                // index 4, which wraps to 0 and retries after retryDelay ms.
                rewardIndex += 1
                // every instance failed: start over from the first one after a delay
                if (rewardIndex >= rewardAds.size) {
                    rewardIndex = 0
                    handler.postDelayed({
                        loadRewardAd()
                    }, retryDelay)
                } else {
                    loadRewardAd()
                }
            }

            override fun onRewardedVideoAdRewarded(instanceId: String?) {
                iRewardedAdCallback?.onUserEarnedReward()
                XLog.e("AdManager", "iron onRewardedVideoAdRewarded $instanceId")

            }

            override fun onRewardedVideoAdShowFailed(instanceId: String?, error: IronSourceError?) {
                XLog.e(
                    "AdManager",
                    "iron onRewardedVideoAdShowFailed ${error?.errorMessage} ${error?.errorCode} ${error?.errorMessage}"
                )
                // Only reports to the callback; rewardIndex is unchanged and no new load is
                // started.
                iRewardedAdCallback?.onRewardedAdFailedToShow()
            }

            override fun onRewardedVideoAdClicked(instanceId: String?) {
                onRewardClick()
            }
        })

        com.ironsource.mediationsdk.IronSource.setISDemandOnlyInterstitialListener(object :
            ISDemandOnlyInterstitialListener {
            override fun onInterstitialAdReady(instanceId: String?) {
                // Fires for whichever instance became ready, not only the top one.
                iInterstitalCallback?.onAdLoaded()
                XLog.e("AdManager", "iron onInterstitialAdReady $instanceId")
            }

            override fun onInterstitialAdLoadFailed(instanceId: String?, error: IronSourceError?) {
                // Called once per failed instance, so a pass in which all four fail gives four
                // onAdFailedToLoad calls before the delayed retry.
                iInterstitalCallback?.onAdFailedToLoad()
                // Same pass over interstitialAds, tracked with interstitialIndex.
                interstitialIndex += 1
                if (interstitialIndex >= interstitialAds.size) {
                    interstitialIndex = 0
                    handler.postDelayed({
                        loadInterstitialAd()
                    }, retryDelay)
                } else {
                    loadInterstitialAd()
                }
                XLog.e(
                    "AdManager",
                    "iron onInterstitialAdLoadFailed $instanceId ${error?.errorCode} ${error?.errorMessage}"
                )

            }

            override fun onInterstitialAdOpened(instanceId: String?) {
                iInterstitalCallback?.onAdOpened()
                // Interstitials restart their load pass as soon as one opens, while rewarded video
                // waits for the close.
                interstitialIndex = 0
                loadInterstitialAd()
                onInterstitialShow()
                XLog.e(
                    "AdManager",
                    "iron onInterstitialAdOpened $instanceId"
                )
            }

            override fun onInterstitialAdClosed(instanceId: String?) {
                iInterstitalCallback?.onAdClosed()
                XLog.e(
                    "AdManager",
                    "iron onInterstitialAdClosed $instanceId"
                )
            }

            // Only logs; no callback is notified and no reload is started.
            override fun onInterstitialAdShowFailed(instanceId: String?, error: IronSourceError?) {
                XLog.e(
                    "AdManager",
                    "iron onInterstitialAdShowFailed $instanceId ${error?.errorCode} ${error?.errorMessage}"
                )
            }

            override fun onInterstitialAdClicked(instanceId: String?) {
                iInterstitalCallback?.onAdClicked()
                XLog.e("AdManager", "iron onInterstitialAdClicked $instanceId")
                onInterstitialClick()
            }
        })
        IntegrationHelper.validateIntegration(activity);
        // The load pass tries entries top to bottom, so a failed 28 instance falls back to 20,
        // then 12, then 0.
        rewardAds.add(
            Prop(
                28f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.reward.p1")
            )
        )
        rewardAds.add(
            Prop(
                20f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.reward.p2")
            )
        )
        rewardAds.add(
            Prop(
                12f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.reward.p3")
            )
        )
        rewardAds.add(
            Prop(
                0f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.reward.p4")
            )
        )
        // Same layout for interstitials, with ecpm 17, 13, 7 and 0.
        interstitialAds.add(
            InterstitialProp(
                17f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.interstitial.p1")
            )
        )
        interstitialAds.add(
            InterstitialProp(
                13f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.interstitial.p2")
            )
        )
        interstitialAds.add(
            InterstitialProp(
                7f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.interstitial.p3")
            )
        )
        interstitialAds.add(
            InterstitialProp(
                0f,
                getMetaData(activity, "com.galrinor.adlibrary.IronSource.interstitial.p4")
            )
        )
        // Starts one load chain per format; each chain then advances only through the listener
        // callbacks above.
        loadRewardAd()
        loadInterstitialAd()
    }

    override fun isInterstitialAvailable(): Boolean {
        // A ready entry replaces the held one if that is no longer ready or its ecpm is strictly
        // higher. The held entry is never cleared, and the result is that entry's own readiness.
        for (prop: InterstitialProp in interstitialAds) {
            if (prop.enable()) {
                if (currentinterstitialProp == null || !currentinterstitialProp!!.enable()) {
                    currentinterstitialProp = prop
                } else {
                    if (currentinterstitialProp!!.ecpm < prop.ecpm) {
                        currentinterstitialProp = prop
                    }
                }
            }
        }
        return if (currentinterstitialProp == null) {
            false
        } else {
            currentinterstitialProp!!.enable()
        }
    }

    /**
     * Example: held 28 instance no longer ready, 20 and 12 ready. The 28 entry is skipped, 20
     * replaces the stale hold, 12 loses because 20 < 12 is false, so 20 is held and true returned.
     * If nothing is ready, the stale hold stays and false is returned.
     */
    override fun isRewardedVideoAvailable(): Boolean {
        for (prop: Prop in rewardAds) {
            if (prop.enable()) {
                if (currentProp == null || !currentProp!!.enable()) {
                    currentProp = prop
                } else {
                    if (currentProp!!.ecpm < prop.ecpm) {
                        currentProp = prop
                    }
                }
            }
        }
        return if (currentProp == null) {
            false
        } else {
            currentProp!!.enable()
        }

    }


    /**
     * The listeners wrap interstitialIndex to 0 before calling this once it reaches the list size,
     * so the lookup stays in range.
     */
    fun loadInterstitialAd() {
        XLog.e("AdManager", "iron ---------loadInterstitialAd---------")
        activity.runOnUiThread {
            // interstitialIndex is read when the runnable runs, not when it is posted.
            val prop = interstitialAds[interstitialIndex]
            prop.loadAd()
            XLog.e("AdManager", "iron loadInterstitialAd ${prop.id} ECPM----> ${prop.ecpm}")
        }
    }

    fun loadRewardAd() {
        XLog.e("AdManager", "iron ---------loadRewardAd---------")
        activity.runOnUiThread {
            // rewardIndex is read when the runnable runs, not when it is posted.
            val prop = rewardAds[rewardIndex]
            prop.loadAd()
            XLog.e("AdManager", "iron loadRewardAd ${prop.id} ECPM----> ${prop.ecpm}")
        }
    }

    /**
     * Lets the base class handle the pause first, then forwards it to the SDK.
     */
    override fun onPause(activity: Activity) {
        super.onPause(activity)
        com.ironsource.mediationsdk.IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        com.ironsource.mediationsdk.IronSource.onResume(activity)
    }

    /**
     * Shows the instance held by the last isInterstitialAvailable call without rechecking
     * readiness, so that check is what picks the instance shown; before any selection nothing
     * happens.
     */
    override fun showInterstital() {
        if (currentinterstitialProp != null) {
            com.ironsource.mediationsdk.IronSource.showISDemandOnlyInterstitial(currentinterstitialProp!!.id)
        }
    }

    /**
     * Same as showInterstital: the instance held by the last isRewardedVideoAvailable call is
     * shown, and nothing happens while none is held.
     */
    override fun showRewarded() {
        if (currentProp != null) {
            com.ironsource.mediationsdk.IronSource.showISDemandOnlyRewardedVideo(currentProp!!.id)
        }
    }

    /**
     * One rewarded instance: a fixed ecpm used only for ranking and reporting, and the id passed
     * to the SDK's demand-only calls; nothing in this class changes either value.
     */
    inner class Prop(var ecpm: Float, var id: String) {
        fun enable(): Boolean {
            return com.ironsource.mediationsdk.IronSource.isISDemandOnlyRewardedVideoAvailable(id)
        }

        fun loadAd() {
            com.ironsource.mediationsdk.IronSource.loadISDemandOnlyRewardedVideo(id)
        }
    }

    /**
     * Interstitial counterpart of Prop, querying readiness and loading through the SDK's
     * demand-only interstitial calls.
     */
    inner class InterstitialProp(var ecpm: Float, var id: String) {
        fun enable(): Boolean {
            return com.ironsource.mediationsdk.IronSource.isISDemandOnlyInterstitialReady(id)
        }

        fun loadAd() {
            com.ironsource.mediationsdk.IronSource.loadISDemandOnlyInterstitial(id)
        }
    }
}
