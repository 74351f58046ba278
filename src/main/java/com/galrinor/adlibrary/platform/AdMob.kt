/*
 * Runs AdMob rewarded and interstitial ads as waterfalls of ad unit slots, each pairing a fixed
 * ecpm with a unit id read through getMetaData. initialization fills both lists in falling ecpm
 * order and starts loading at rewardIndex and interstitialIndex. A failed load moves the index to
 * the next slot. The availability checks pick the loaded slot with the highest ecpm into
 * currentProp or currentinterstitialProp, and the show methods use that slot. Closing an ad clears
 * the selection, resets the index and reloads from the top, so initialization must run first and
 * an availability check must come before showing.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity
import android.content.Context
import com.galrinor.adlibrary.IBannerCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.renvovia.log.XLog

class AdMob(activity: Activity) : Platform(activity) {

    /**
     * Assigned in initialization, not initRewardAd, so it must exist before initRewardAd appends
     * to it.
     */
    private lateinit var rewardAds: MutableList<Prop>
    /**
     * Assigned by initInterstitialAd, so that method must run before any interstitial load or
     * availability check.
     */
    private lateinit var interstitialAds: MutableList<InterstitialProp>
    /**
     * Set by isRewardedVideoAvailable and cleared to null when a shown rewarded ad closes. getECPM
     * and showRewarded read it.
     */
    private var currentProp: Prop? = null
    private var currentinterstitialProp: InterstitialProp? = null
    /**
     * Reports 0 while no slot is selected, for example before the first availability check or just
     * after an ad closes.
     */
    override fun getECPM(): Float {
        return if (currentProp == null) 0f else currentProp!!.ecpm
    }
    override fun getInterstitialECPM(): Float {
        return if (currentinterstitialProp == null) 0f else currentinterstitialProp!!.ecpm
    }

    override val tag get() = ADMOB

    /**
     * One rewarded slot. The load callbacks set isLoaded, and isRewardedVideoAvailable reads it to
     * choose among slots.
     */
    inner class Prop(private val context: Context, var ecpm: Float, var id: String) {
        /**
         * This first instance is replaced on every loadAd, so only the ad from the latest load is
         * shown.
         */
        var rewardedAd: RewardedAd = RewardedAd(context, id)
        var isLoaded = false

        fun loadAd() {
            // A RewardedAd is single-use, so each load gets a new one.
            rewardedAd = RewardedAd(context, id)
            if (rewardedAd != null) {
                rewardedAd.loadAd(
                    AdRequest.Builder()
                        .build(), object : RewardedAdLoadCallback() {
                        override fun onRewardedAdFailedToLoad(errorCode: Int) {
                            super.onRewardedAdFailedToLoad(errorCode)
                            isLoaded = false
                            // On failure, move on to the next, cheaper slot. With slots 28, 20, 12
                            // and 0, successive failures step rewardIndex through 1, 2 and 3. A fourth
                            // failure makes it 4, which wraps to 0 and retries the top slot after
                            // retryDelay rather than at once.
                            rewardIndex++
                            if (rewardIndex >= rewardAds.size) {
                                rewardIndex = 0
                                handler.postDelayed({
                                    loadRewardAd()
                                }, retryDelay)
                            } else {
                                loadRewardAd()
                            }
                            XLog.e("AdManager", "AdMob onRewardedAdFailedToLoad $errorCode  $id  ECPM----> $ecpm")

                        }

                        override fun onRewardedAdLoaded() {
                            super.onRewardedAdLoaded()
                            // Makes this slot eligible in isRewardedVideoAvailable.
                            isLoaded = true
                            XLog.e("AdManager", "AdMob onRewardedAdLoaded ECPM----> $ecpm")

                        }
                    })
            }

        }
    }

    /**
     * One interstitial slot. Unlike Prop, its InterstitialAd is built once and reused for every
     * load, and its listener forwards events to iInterstitalCallback and to the Platform hooks.
     */
    inner class InterstitialProp(context: Context, var ecpm: Float, var id: String) {
        var interstitialAd: InterstitialAd = InterstitialAd(context).apply {
            adUnitId = id
            adListener = object : AdListener() {
                override fun onAdOpened() {
                    iInterstitalCallback?.onAdOpened()
                    onInterstitialShow()
                }
                override fun onAdFailedToLoad(errorCode: Int) {
                    // The qualifier is needed because an unqualified isLoaded inside the apply
                    // block would resolve to the InterstitialAd's own read-only property, not this
                    // slot's flag.
                    this@InterstitialProp.isLoaded = false
                    iInterstitalCallback?.onAdFailedToLoad()
                    // Same waterfall as for rewarded ads, driven by interstitialIndex over interstitialAds.
                    interstitialIndex++
                    if (interstitialIndex >= interstitialAds.size) {
                        interstitialIndex = 0
                        handler.postDelayed({ loadInterstitialAd() }, retryDelay)
                    } else {
                        loadInterstitialAd()
                    }
                    XLog.e("AdManager", "AdMob onAdFailedToLoad $id ECPM----> $ecpm")
                }

                // Closing restarts the waterfall at slot 0 (ecpm 17) and drops the selection, so
                // the next isInterstitialAvailable picks again.
                override fun onAdClosed() {
                    iInterstitalCallback?.onAdClosed()
                    this@InterstitialProp.isLoaded = false
                    currentinterstitialProp = null
                    interstitialIndex = 0
                    loadInterstitialAd()
                }

                override fun onAdLeftApplication() {
                }

                override fun onAdClicked() {
                    iInterstitalCallback?.onAdClicked()
                    onInterstitialClick()
                }


                override fun onAdLoaded() {
                    this@InterstitialProp.isLoaded = true
                    iInterstitalCallback?.onAdLoaded()
                    XLog.e("AdManager", "AdMob onInterstitialLoaded ECPM----> $ecpm")
                }
            }
        }
        /**
         * Declared after the listener that writes it, which works because the listener only runs
         * on callbacks after construction.
         */
        var isLoaded = false

        fun loadAd() {
            XLog.e("AdManager", "AdMob loadAd $id ECPM----> $ecpm")
            interstitialAd.loadAd(
                AdRequest.Builder()
                    .build()
            )
        }
    }

    /**
     * The order matters: rewardAds is created before initRewardAd appends to it, and both lists
     * are filled before the first loads read them by index.
     */
    override fun initialization() {
        rewardPriorityValue = 55
        rewardAds = mutableListOf()
        initRewardAd()
        initInterstitialAd()
        loadRewardAd()
        loadInterstitialAd()
    }

    /**
     * Builds four slots with ecpm 17, 13, 7 and 0, so interstitialIndex ranges over 0 to 3.
     */
    fun initInterstitialAd() {
        interstitialAds = mutableListOf()
        interstitialAds.add(InterstitialProp(activity,
                17f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.interstitial.p1")))
        interstitialAds.add(InterstitialProp(activity,
                13f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.interstitial.p2")))
        interstitialAds.add(InterstitialProp(activity,
                7f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.interstitial.p3")))
        interstitialAds.add(InterstitialProp(activity,
                0f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.interstitial.p4")))
    }

    /**
     * Four rewarded slots with ecpm 28, 20, 12 and 0. They use the application context, while
     * interstitial slots use the activity.
     */
    fun initRewardAd() {
        rewardAds.add(Prop(activity.application,
                28f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.reward.p1")))
        rewardAds.add(Prop(activity.application,
                20f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.reward.p2")))
        rewardAds.add(Prop(activity.application,
                12f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.reward.p3")))
        rewardAds.add(Prop(activity.application,
                0f,
                getMetaData(activity, "com.galrinor.adlibrary.Admob.reward.p4")))

    }

    /**
     * A banner is a single unit with no waterfall. Load failures are ignored, and callback
     * receives the view only once it has loaded.
     */
    override fun loadBannerView(activity: Activity, callback: IBannerCallback) {
        super.loadBannerView(activity, callback)
        val banner = AdView(activity)
        banner.adSize = AdSize.BANNER
        banner.adUnitId = getMetaData(activity, "com.galrinor.adlibrary.Admob.banner.p1")
        banner.adListener = object : AdListener() {
            override fun onAdOpened() {
                onBannerShow()

            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdClosed() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClicked() {
                onBannerClick()
            }

            override fun onAdLoaded() {
                callback.onLoaded(banner)
            }
        }
        banner.loadAd(
            AdRequest.Builder()
                .build()
        )
    }


    /**
     * currentProp persists across calls and is replaced only by a loaded slot with a strictly
     * higher ecpm. For example, with slots 20 and 0 loaded and no current slot, the loop first
     * takes 20 and keeps it over 0. The result also checks the SDK's own loaded state of the
     * chosen ad.
     */
    override fun isRewardedVideoAvailable(): Boolean {
        // pick the loaded reward ad with the highest eCPM
        for (prop in rewardAds) {
            if (prop.isLoaded) {
                if (currentProp == null) {
                    currentProp = prop
                } else {
                    if (currentProp!!.ecpm < prop.ecpm) {
                        currentProp = prop
                    }
                }
            }
        }
        return if (currentProp == null) false else currentProp!!.rewardedAd.isLoaded
    }

    /**
     * Same selection as for rewarded ads, over interstitialAds. With slots 13 and 7 loaded, 13 is
     * chosen.
     */
    override fun isInterstitialAvailable(): Boolean {
        for (prop in interstitialAds) {
            if (prop.isLoaded) {
                if (currentinterstitialProp == null) {
                    currentinterstitialProp = prop
                } else {
                    if (currentinterstitialProp!!.ecpm < prop.ecpm) {
                        currentinterstitialProp = prop
                    }
                }
            }
        }
        return if (currentinterstitialProp == null) false else currentinterstitialProp!!.interstitialAd.isLoaded
    }

    /**
     * Starts a load of the slot at interstitialIndex. It is called at startup, after each failure
     * and after an ad closes.
     */
    fun loadInterstitialAd() {
        XLog.e("AdManager", "AdMob ---------loadInterstitialAd---------")
        activity.runOnUiThread {
            // interstitialIndex is read inside the UI-thread block, so the slot loaded is the one current
            // when the block runs, not when it was posted.
            val prop = interstitialAds[interstitialIndex]
            prop.loadAd()
            XLog.e("AdManager", "AdMob loadInterstitialAd ${prop.id} ECPM----> ${prop.ecpm}")
        }
    }

    /**
     * Starts a load of the slot at rewardIndex. It is called at startup, after each failure and
     * after a rewarded ad closes.
     */
    fun loadRewardAd() {
        XLog.e("AdManager", "AdMob ---------loadRewardAd---------")
        activity.runOnUiThread {
            // The same applies to rewardIndex here: it is read when the posted block runs.
            val prop = rewardAds[rewardIndex]
            prop.loadAd()
            XLog.e("AdManager", "AdMob loadRewardAd ${prop.id} ECPM----> ${prop.ecpm}")

        }
    }

    override fun onDestory(activity: Activity) {
        super.onDestory(activity)
    }
    /**
     * Does nothing when no slot is selected. Opened, clicked and closed events arrive through that
     * slot's listener.
     */
    override fun showInterstital() {
        if (currentinterstitialProp != null) {
            currentinterstitialProp!!.interstitialAd.show()
            XLog.e("AdManager", "AdMob showInterstital ECPM----> ${currentinterstitialProp!!.ecpm}")

        }
    }

    /**
     * Does nothing when no slot is selected, so isRewardedVideoAvailable must come first to set
     * currentProp.
     */
    override fun showRewarded() {
        if (currentProp != null) {
            XLog.e("AdManager", "Admob showRewarded   ${currentProp?.id}   ECPM-----> ${currentProp?.ecpm}")
            currentProp!!.rewardedAd.show(activity, object : RewardedAdCallback() {

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    super.onRewardedAdFailedToShow(errorCode)
                    iRewardedAdCallback?.onRewardedAdFailedToShow()
                }

                override fun onRewardedAdOpened() {
                    super.onRewardedAdOpened()
                    iRewardedAdCallback?.onRewardedAdOpened()
                    onRewardShow()
                }

                override fun onRewardedAdClosed() {
                    super.onRewardedAdClosed()
                    iRewardedAdCallback?.onRewardedAdClosed()
                    // Clearing the selection and resetting rewardIndex makes the next load start
                    // again at the 28 slot.
                    currentProp = null
                    rewardIndex = 0
                    loadRewardAd()
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    // Only the fact of the reward is forwarded. The RewardItem's type and amount
                    // are dropped.
                    iRewardedAdCallback?.onUserEarnedReward()
                }
            })
        }
    }
}
