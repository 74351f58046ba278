/*
 * Picks which ad network shows a rewarded or interstitial ad by comparing the eCPM of each
 * registered platform, with per-network priorities from JSON config breaking ties. Callers set the
 * config paths and call loadAdConfig to parse the two priority tables. They then call init, which
 * starts the Audience Network and AppLovin SDKs and builds the platform list from those tables.
 * Callbacks set after that are pushed to the platforms in the list. Show, availability and banner
 * calls skip any platform whose rewardPriority is zero, while lifecycle calls reach every platform
 * in the list.
 */
package com.galrinor.adlibrary

import android.app.Activity
import android.content.Context

import com.applovin.sdk.AppLovinSdk
import com.galrinor.adlibrary.model.AdGlobal
import com.galrinor.adlibrary.model.AdGlobalInterstitial
import com.galrinor.adlibrary.platform.AdMob
import com.galrinor.adlibrary.platform.AppLovin
import com.galrinor.adlibrary.platform.Audience
import com.galrinor.adlibrary.platform.IPlatform
import com.galrinor.adlibrary.platform.IronSource
import com.galrinor.adlibrary.platform.Unity
import com.facebook.ads.AudienceNetworkAds
import com.google.gson.Gson
import com.renvovia.log.XLog

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

class AdManager private constructor() : IAd {

    companion object {
        /**
         * Created on the first getInstance call; SYNCHRONIZED makes concurrent first calls share
         * one instance, and the private constructor leaves getInstance as the only way to get one.
         */
        private val sInstance: AdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdManager()
        }
        fun getInstance(): AdManager = sInstance
    }

    /**
     * Application context assigned in init; loadAdConfig reads the fallback raw resources through
     * it, so it must be set before a config without a usable file is loaded.
     */
    lateinit var  context : Context;

    var activity : Activity? = null ;

    val TAG: String = "AdManager"

    /**
     * Kept here as well as on the platforms so showInterstital can report onAdFailedToLoad when no
     * platform is chosen.
     */
    var interstitalCallback : IInterstitalCallback? = null
        /**
         * Written only through setInterstitalCallback or storeInterstitalCallback.
         */
        private set
    /**
     * Used directly only when showRewardedVideo finds no platform and the intercept does not
     * consume the error.
     */
    var rewardedCallback : IRewardedAdCallback? = null
    var iErrorIntercept : IErrorIntercept? = null

    /**
     * Set by setRewardConfigPath and read only by loadAdConfig.
     */
    var rewardConfig : String = ""   //优先级配置  json 文件
    var interstitialConfig : String = ""   //优先级配置  json 文件


     /**
      * Null until loadAdConfig parses them; loadPlatform copies their fields into the platforms,
      * so a null table leaves that priority unassigned by this class.
      */
     var reward: AdGlobal? = null
     var interstitial: AdGlobalInterstitial? = null

    /**
     * Cleared and refilled by loadPlatform on every init; the callback setters reach only the
     * platforms present when they run.
     */
    val platforms: MutableList<IPlatform> = ArrayList()

    /**
     * Creates one instance per network and copies the matching field of each loaded table into its
     * reward or interstitial priority.
     */
    private fun loadPlatform(activity: Activity) {
        platforms.clear()
        XLog.e("dev", "${reward}  ${interstitial}")

        val platformIronSource = IronSource(activity)
        val platformAdMob = AdMob(activity)
        val platformAudience = Audience(activity)
        val platformAppLovin = AppLovin(activity)
        val platformUnity = Unity(activity)

        reward?.run {
            platformIronSource.rewardPriority = IronSource
            platformAdMob.rewardPriority = Admob
            platformAudience.rewardPriority = AudienceNetWork
            platformAppLovin.rewardPriority = AppLovin
            platformUnity.rewardPriority = UnityAds
        }

        interstitial?.run {
            platformIronSource.interstitialPriority = IronSource
            platformAdMob.interstitialPriority = Admob
            platformAudience.interstitialPriority = AudienceNetWork
            platformAppLovin.interstitialPriority = AppLovin
            platformUnity.interstitialPriority = UnityAds
        }

        // only Audience Network is registered as an active platform
        platforms.add(platformAudience)
    }

    /**
     * Starts the Audience Network and AppLovin SDKs with the given context and returns this for
     * chaining.
     */
    fun initialize(application: Context): AdManager {
        AudienceNetworkAds.initialize(application);
        AppLovinSdk.initializeSdk(application)
        return this
    }

    /**
     * context must be assigned before initialize, which depends on it.
     */
    override fun init(activity: Activity): IAd {
        context = activity.applicationContext;
        initialize(context)
        // Priorities are read from reward and interstitial here, so loadAdConfig has to run before
        // init for them to reach the platforms.
        loadPlatform(activity)
        return this
    }

    fun setErrorIntercept(intercept: IErrorIntercept): AdManager {
        iErrorIntercept = intercept
        return this;
    }
    /**
     * Stores the callback without pushing it to the platforms, unlike setInterstitalCallback.
     */
    fun storeInterstitalCallback(callback: IInterstitalCallback?) {
        interstitalCallback = callback;
    }
    /**
     * Pushes the callback only to the platforms already in the list, so it belongs after init.
     */
    override fun setInterstitalCallback(callback: IInterstitalCallback):IAd {
        interstitalCallback = callback;
        platforms.forEach {
            it.setInterstitalCallback(callback);
        }
        return this;
    }

    override fun setInterstitialConfigPath(filePath: String):AdManager {
        interstitialConfig = filePath;
        return this;
    }


    override fun setRewardConfigPath(filePath: String):AdManager {
        rewardConfig = filePath;
        return this;
    }

    override fun setRewardedVideoCallback(callback: IRewardedAdCallback):IAd {
        rewardedCallback = callback;
        platforms.forEach {
            it.setRewardedAdCallback(callback)
        }
        return this;
    }
    override fun showInterstital() {
        // Eligibility checks rewardPriority, not interstitialPriority. Highest getInterstitialECPM wins, and
        // ties go to the higher interstitialPriority: A (5, 1) vs B (5, 3) picks B. A full tie
        // keeps the earlier platform.
        var currentInterstitalPlatform: IPlatform? = null
        platforms.forEach {
            if(it.rewardPriority != 0 && it.isInterstitialAvailable()){
                if(currentInterstitalPlatform==null || currentInterstitalPlatform!!.getInterstitialECPM() < it.getInterstitialECPM() ||
                    currentInterstitalPlatform!!.getInterstitialECPM() == it.getInterstitialECPM() && currentInterstitalPlatform!!.interstitialPriority < it.interstitialPriority){
                    currentInterstitalPlatform = it
                }
                XLog.e(TAG, "${it.tag} ${it.rewardPriority}  is InterstitalAvailable  ECPM: ${it.getInterstitialECPM()}")
            }else{
                XLog.e(TAG, "${it.tag} ${it.rewardPriority}  is not InterstitalAvailable")
            }
        }
        // A chosen platform shows its ad; with none chosen, the stored interstitial callback gets
        // onAdFailedToLoad.
        currentInterstitalPlatform?.run {
            showInterstital()
            XLog.e(TAG, "Interstital --> ${tag}  is to show")
        }?: kotlin.run {
            interstitalCallback?.onAdFailedToLoad()
            XLog.e(TAG, "Interstital --> AdFailedToLoad ")
        }
    }
    override fun showRewardedVideo() {
        // Same choice as for interstitials, but on getECPM and rewardPriority: A (ECPM 8, priority
        // 1) beats B (6, 5); A (5, 1) against B (5, 3) picks B; a full tie keeps the earlier
        // platform.
        var currentPlatform: IPlatform? = null
        platforms.forEach {
            if(it.rewardPriority != 0 && it.isRewardedVideoAvailable()){
                if(currentPlatform == null || currentPlatform!!.getECPM() < it.getECPM()){
                    currentPlatform = it
                }else if(currentPlatform!!.getECPM() == it.getECPM() && currentPlatform!!.rewardPriority < it.rewardPriority){
                    XLog.e(TAG, "currentPlatform ${it.tag} ${it.rewardPriority}  is big one")
                    currentPlatform = it
                }

                XLog.e(TAG, "${it.tag} ${it.rewardPriority}  is RewardedVideoAvailable   ECPM: ${it.getECPM()}")
            }else{
                XLog.e(TAG, "${it.tag} ${it.rewardPriority} is not RewardedVideoAvailable")
            }
        }
        currentPlatform?.run {
            XLog.e(TAG, "${tag}  is to show")
            showRewarded()
        }?: kotlin.run {
            // A true from the intercept consumes the error; a null intercept or a false result
            // lets onRewardedAdFailedToShow fire.
            if(!(iErrorIntercept?.onNoRewardVideoError() == true)){
                rewardedCallback?.onRewardedAdFailedToShow()
            }
        }
    }

    override fun isRewardedVideoAvailable(): Boolean {
        var ret : Boolean = false
        platforms.forEach {
            if(it.rewardPriority != 0 && it.isRewardedVideoAvailable()){
                XLog.e(TAG, "-------------${it.tag} ${it.rewardPriority}  is isRewardedVideoAvailable   ECPM: ${it.getECPM()}------------")
                ret = true
                // The return inside the inline forEach lambda leaves the whole method at the first
                // eligible platform, so later platforms are not queried.
                return ret
            }
        }
        return ret;
    }

    /**
     * Same early-exit scan as isRewardedVideoAvailable, gated by rewardPriority and by the
     * platform's own interstitial availability.
     */
    override fun isInterstitialAvailable(): Boolean {
        var ret : Boolean = false
        platforms.forEach {
            if(it.rewardPriority != 0 && it.isInterstitialAvailable()){
                XLog.e(TAG, "-------------${it.tag} ${it.rewardPriority}  is not InterstitalAvailable   ECPM: ${it.getInterstitialECPM()}-----------")
                ret = true
                return ret
            }
        }
        return ret;
    }

    override fun loadAdConfig():IAd {
        try {
            // A configured path is used only if it is non-empty and the file exists; otherwise the
            // bundled raw resource is opened.
            var inputStream :InputStream = rewardConfig?.takeIf { it.isNotEmpty() && File(it).exists() }?.let {
                FileInputStream(File(rewardConfig))
            } ?:kotlin.run{
                context.resources.openRawResource(R.raw.ad_global)
            }
            var inputStreamReader = InputStreamReader(inputStream)
            var gson = Gson()
            // use closes the reader, and with it the file or resource stream, even if parsing
            // throws.
            reward = inputStreamReader.use { gson.fromJson(it, AdGlobal::class.java) }


            inputStream =  interstitialConfig?.takeIf { it.isNotEmpty() && File(it).exists() }?.let {
                FileInputStream(File(interstitialConfig))
            }?:kotlin.run{
                context.resources.openRawResource(R.raw.ad_globalinterstitial)
            }
            inputStreamReader = InputStreamReader(inputStream)
            interstitial = inputStreamReader.use { gson.fromJson(it, AdGlobalInterstitial::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    override fun loadBannerView(activity: Activity, callback: IBannerCallback) {
        platforms.forEach {
            // The same callback object goes to every platform with a nonzero rewardPriority.
            if(it.rewardPriority != 0){
                it.loadBannerView(activity,callback)
            }
        }
    }

    /**
     * Lifecycle events go to every listed platform whatever its priority.
     */
    override fun onResume(activity: Activity) {
        platforms.forEach {
            it.onResume(activity)
        }
    }

    override fun onPause(activity: Activity) {
        platforms.forEach {
            it.onPause(activity)
        }
    }

    override fun onDestory(activity: Activity) {
        platforms.forEach {
            it.onDestory(activity)
        }
    }

}
