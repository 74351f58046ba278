/*
 * Runs Audience Network rewarded-video, interstitial and banner ads for the Platform base class as
 * a waterfall ordered by ecpm. initialization builds two lists of four placements, each with an id
 * from getMetaData, and starts loading at the shared rewardIndex and interstitialIndex. SDK
 * listeners in the inner Prop and InterstitialProp classes mark placements loaded. On error they
 * advance the index, and after a close or the end of a list they restart from index 0. The
 * availability checks pick the best loaded placement into currentProp or currentinterstitialProp,
 * which the show methods use, so availability must be asked before showing.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity
import android.app.Application
import android.content.Context
import com.galrinor.adlibrary.IBannerCallback
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.renvovia.log.XLog

class Audience(activity: Activity) : Platform(activity) {

    /**
     * Holds the wall-clock milliseconds at which initialization finished.
     */
    var time: Long = 0

    /**
     * Assigned only by interstitial() and rewardedVideo(). Any read before initialization has run,
     * including the one in onDestory, throws UninitializedPropertyAccessException.
     */
    private lateinit var interstitialAds: MutableList<InterstitialProp>
    private lateinit var rewardAds: MutableList<Prop>

    /**
     * Chosen only inside the availability checks; getECPM and getInterstitialECPM report 0 while
     * these are null.
     */
    private var currentProp: Prop? = null
    private var currentinterstitialProp: InterstitialProp? = null

    override val tag: String get() = AUDIENCE

    override fun getECPM(): Float = currentProp?.ecpm ?: 0.0f

    override fun getInterstitialECPM(): Float = currentinterstitialProp?.ecpm ?: 0.0f

    override fun initInApplication(application: Application) {
        super.initInApplication(application)
        AudienceNetworkAds.initialize(application)
    }

    override fun initialization() {
        rewardPriorityValue = 20
        // The lists must exist before the load calls, because the posted load runnables index into
        // them.
        interstitial()
        rewardedVideo()

        loadRewardAd()
        loadInterstitialAd()

        time = System.currentTimeMillis()
    }

    private fun interstitial() {
        // List position is waterfall rank: each load error moves to the next entry, so the entries
        // are kept in falling ecpm order of 17, 13, 7 and then 0.
        interstitialAds = ArrayList()
        interstitialAds.add(
            InterstitialProp(
                activity,
                17f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.interstitial.p1")
            )
        )
        interstitialAds.add(
            InterstitialProp(
                activity,
                13f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.interstitial.p2")
            )
        )
        interstitialAds.add(
            InterstitialProp(
                activity,
                7f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.interstitial.p3")
            )
        )
        interstitialAds.add(
            InterstitialProp(
                activity,
                0f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.interstitial.p4")
            )
        )
    }

    private fun rewardedVideo() {
        // Uses the same layout as interstitials, with ecpm values of 28, 20, 12 and 0, but each ad
        // is built on the application context rather than the activity.
        rewardAds = ArrayList()

        rewardAds.add(
            Prop(
                activity.application,
                28f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.reward.p1")
            )
        )
        rewardAds.add(
            Prop(
                activity.application,
                20f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.reward.p2")
            )
        )
        rewardAds.add(
            Prop(
                activity.application,
                12f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.reward.p3")
            )
        )
        rewardAds.add(
            Prop(
                activity.application,
                0f,
                getMetaData(activity, "com.galrinor.adlibrary.Audience.reward.p4")
            )
        )
    }

    override fun isInterstitialAvailable(): Boolean {

        try {
            // The search starts from the prop chosen earlier, so a loaded prop replaces it if that
            // one is no longer loaded or its ecpm is strictly higher. On a tie, the one already
            // held stays.
            for (prop in interstitialAds) {
                if (prop.isLoaded) {

                    if (currentinterstitialProp == null || !currentinterstitialProp!!.isLoaded) {
                        currentinterstitialProp = prop
                    } else {
                        if (currentinterstitialProp!!.ecpm < prop.ecpm) {
                            currentinterstitialProp = prop
                        }
                    }
                }
            }
            // isLoaded is only a flag set by callbacks, so the SDK is asked again here. An ad that
            // loaded but was later invalidated makes this false. Example: with props at ecpm 13
            // and 0 loaded and none held, 13 is picked first; 0 is not higher, so 13 stays and is
            // returned if still valid.
            return currentinterstitialProp != null && currentinterstitialProp!!.interstitialAd.isAdLoaded && !currentinterstitialProp!!.interstitialAd.isAdInvalidated
        } catch (e: Exception) {
            // Any exception from the SDK queries is reported as no ad instead of propagating to
            // the caller.
            return false
        }

    }

    override fun isRewardedVideoAvailable(): Boolean {

        try {
            // The same selection as for interstitials: the highest-ecpm loaded prop wins, a held
            // prop that is no longer loaded gives way, and a tie keeps the current one.
            for (prop in rewardAds) {
                if (prop.isLoaded) {

                    if (currentProp == null || !currentProp!!.isLoaded) {
                        currentProp = prop
                    } else {
                        if (currentProp!!.ecpm < prop.ecpm) {
                            currentProp = prop
                        }
                    }
                }
            }
            // Returns true only when the selected prop's SDK object is loaded and not invalidated,
            // exactly as for interstitials.
            return currentProp != null && currentProp!!.rewardedAd.isAdLoaded && !currentProp!!.rewardedAd.isAdInvalidated
        } catch (e: Exception) {
            return false
        }
    }

    override fun showInterstital() {
        // currentinterstitialProp is assigned only in isInterstitialAvailable, so nothing is shown
        // unless that ran first. The held ad is not rechecked here.
        if (currentinterstitialProp != null) {
            currentinterstitialProp!!.interstitialAd.show()
            XLog.e("AdManager", "FB showInterstital ECPM----> ${currentinterstitialProp!!.ecpm}")
        }
    }

    override fun showRewarded() {
        // The opened callback fires before the null check, so it is sent even when no prop is held
        // and nothing is shown.
        iRewardedAdCallback?.onRewardedAdOpened()

        if (currentProp != null) {

            XLog.e("AdManager", "FB showRewarded   ${currentProp?.id}   ECPM-----> ${currentProp?.ecpm}")
            currentProp!!.rewardedAd.show()
            // onRewardShow runs as soon as show() returns, not from an SDK display callback.
            onRewardShow()
        }
    }

    override fun loadBannerView(activity: Activity, callback: IBannerCallback) {
        // Each call builds a new 50-high banner, which the caller receives only through
        // callback.onLoaded.
        var banner = AdView(
            activity,
            getMetaData(activity, "com.galrinor.adlibrary.Audience.banner.p1"),
            AdSize.BANNER_HEIGHT_50
        )

        banner.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad?) {
                onBannerClick()
            }

            override fun onAdLoaded(ad: Ad?) {
                callback.onLoaded(banner)
                onBannerShow()
            }

            override fun onLoggingImpression(ad: Ad?) {

            }

            // Errors are ignored, so the callback hears nothing when the banner fails to load.
            override fun onError(ad: Ad?, adError: AdError?) {

            }
        })

        banner.loadAd()
    }

    fun loadInterstitialAd() {
        XLog.e("AdManager", "FB ---------loadInterstitialAd---------")

        // The index is read inside the runnable, so the value at run time on the UI thread counts,
        // not the value at call time. The error listeners wrap the index to keep it below the list
        // size.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                var prop = interstitialAds[interstitialIndex]

                prop.loadAd()
                XLog.e("AdManager", "FB loadInterstitialAd ${prop.id} ECPM----> ${prop.ecpm}")
            }

        })
    }

    fun loadRewardAd() {
        XLog.e("AdManager", "FB ---------loadRewardAd---------")

        // Works like loadInterstitialAd, but walks rewardAds with rewardIndex.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                var prop = rewardAds[rewardIndex]

                prop.loadAd()
                XLog.e("AdManager", "FB loadRewardAd ${prop.id} ECPM----> ${prop.ecpm}")
            }

        })
    }

    override fun onDestory(activity: Activity) {
        super.onDestory(activity)
        fixFinalizer()
        // Every SDK ad in both lists is destroyed, whether or not it ever loaded.
        for (prop in interstitialAds) {
            prop.interstitialAd.destroy()
        }
        for (prop in rewardAds) {
            prop.rewardedAd.destroy()
        }
    }

    // Disables the finalizer watchdog timeout by setting it to Long.MAX_VALUE
    fun fixFinalizer() {
        try {
            // If the class or its field is absent on the running platform, the exception is only
            // printed and onDestory carries on with the destroy loops.
            var clazz = Class.forName("java.lang.Daemons")
            var field = clazz.getDeclaredField("MAX_FINALIZE_NANOS")
            field.setAccessible(true)
            // The field is static, so the receiver passed to set is null.
            field.set(null, java.lang.Long.MAX_VALUE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps one rewarded placement. Because the class is inner, its listener can move the outer
     * rewardIndex and call loadRewardAd.
     */
    inner class Prop(context: Context, var ecpm: Float, var id: String) {

        var isLoaded: Boolean = false
        var rewardedAd: RewardedVideoAd = RewardedVideoAd(context, id)

        init {
            rewardedAd.setAdListener(object : RewardedVideoAdListener {
                override fun onAdClicked(ad: Ad?) {
                    onRewardClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    XLog.e("AdManager", "FB  onLoggingImpression  $ad")
                }

                override fun onRewardedVideoCompleted() {
                    // The reward is reported here, on completion, and separately from the close
                    // event.
                    iRewardedAdCallback?.onUserEarnedReward()
                    XLog.e("AdManager", "FB  onRewardedVideoCompleted  ")
                }

                override fun onRewardedVideoClosed() {
                    isLoaded = false
                    iRewardedAdCallback?.onRewardedAdClosed()
                    XLog.e("AdManager", "FB  onRewardedVideoClosed  ")
                    // After a close, the waterfall restarts from the highest-ecpm placement and
                    // reloads after a fixed 5000 ms pause.
                    rewardIndex = 0
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            loadRewardAd()
                        }
                    }, 5000)
                }

                override fun onAdLoaded(ad: Ad?) {
                    isLoaded = true
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    isLoaded = false
                    // This is a waterfall. Each failure moves to the next, lower-ecpm placement in
                    // list order. After the last one fails, it wraps to 0 and waits retryDelay ms before
                    // retrying. With 4 placements, a failure at index 3 gives 4 >= 4, so it resets
                    // to 0 and reloads after retryDelay.
                    rewardIndex++
                    if (rewardIndex >= rewardAds.size) {
                        rewardIndex = 0
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                loadRewardAd()
                            }
                        }, retryDelay)

                    } else {
                        loadRewardAd()
                    }
                    XLog.e("AdManager", "FB  onError  ${ad?.placementId} \n ${adError?.errorMessage}")
                }
            })
        }

        fun loadAd() {
            rewardedAd.loadAd()
        }
    }

    /**
     * Wraps one interstitial placement. Its listener also forwards each event to
     * iInterstitalCallback and drives the shared interstitialIndex.
     */
    inner class InterstitialProp(context: Context, var ecpm: Float, var id: String) {
        var isLoaded: Boolean = false
        var interstitialAd: InterstitialAd = InterstitialAd(context, id)

        init {
            interstitialAd.setAdListener(object : InterstitialAdListener {
                override fun onLoggingImpression(ad: Ad) {

                }

                override fun onInterstitialDisplayed(ad: Ad) {
                    iInterstitalCallback?.onAdOpened()
                    onInterstitialShow()
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    iInterstitalCallback?.onAdClosed()
                    isLoaded = false
                    // Dismissal restarts from index 0 and reloads at once, unlike the 5000 ms wait
                    // after a rewarded close.
                    interstitialIndex = 0
                    loadInterstitialAd()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // This fires for every failing placement, so one pass over four failing
                    // placements reports four failures.
                    iInterstitalCallback?.onAdFailedToLoad()
                    // The index advances just as it does for rewarded errors. Past the last entry
                    // it wraps to 0 and waits retryDelay ms before reloading.
                    interstitialIndex++
                    if (interstitialIndex >= interstitialAds.size) {
                        interstitialIndex = 0
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                loadInterstitialAd()
                            }
                        }, retryDelay)

                    } else {
                        loadInterstitialAd()
                    }
                }

                override fun onAdClicked(ad: Ad) {
                    iInterstitalCallback?.onAdClicked()
                    onInterstitialClick()
                }

                override fun onAdLoaded(ad: Ad) {
                    // isLoaded is set before the callback runs, so an availability check made
                    // inside onAdLoaded already sees this prop.
                    isLoaded = true
                    iInterstitalCallback?.onAdLoaded()
                }
            })
        }

        fun loadAd() {
            // The request returns at once; its result arrives only through the listener above.
            interstitialAd.loadAd()
            XLog.e("AdManager", "FB loadAd $id ECPM----> $ecpm")
        }
    }
}
