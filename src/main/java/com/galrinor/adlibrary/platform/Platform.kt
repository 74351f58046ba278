/*
 * Base for ad network adapters. It holds the host activity, the interstitial and rewarded
 * callbacks and the two priorities, and gives no-op defaults for lifecycle, banner and eCPM calls.
 * The constructor stores the activity, creates a Facebook AppEventsLogger and calls init, which
 * calls the subclass's initialization(). That means initialization() runs inside the base
 * constructor, before the subclass's own property initializers. Subclasses report impressions and
 * clicks through the show and click helpers, which log app events tagged with the ad type.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import com.galrinor.adlibrary.IBannerCallback
import com.galrinor.adlibrary.IInterstitalCallback
import com.galrinor.adlibrary.IRewardedAdCallback
import com.galrinor.adlibrary.WeakHandler
import com.facebook.appevents.AppEventsLogger

abstract class Platform : IPlatform {
    /**
     * Network names; a subclass returns one of these from tag, as Unity returns UNITY.
     */
    companion object {
        val IRON = "IronSource"
        val ADMOB = "AdMob"
        val AUDIENCE = "Audience"
        val APPLOVIN = "Applovin"
        val UNITY = "Unity"
    }

    protected var iInterstitalCallback: IInterstitalCallback? = null
    protected var iRewardedAdCallback: IRewardedAdCallback? = null

    protected var rewardIndex: Int = 0
    protected var interstitialIndex: Int = 0

    protected var retryDelay: Long = 30000

    protected var handler : WeakHandler = WeakHandler(Handler.Callback { false })

    lateinit var activity: Activity
    private lateinit var logger: AppEventsLogger

    constructor(activity: Activity) {
        this.activity = activity
        this.logger = AppEventsLogger.newLogger(activity)
        init(activity)
    }

    override fun init(activity: Activity) {
        initialization()
    }

    protected abstract fun initialization()
    abstract override val tag: String

    /**
     * Every network reports an eCPM of 0 unless a subclass overrides these.
     */
    override fun getECPM() = 0.0f
    override fun getInterstitialECPM() = 0.0f
    override fun getECPM3() = 0.0f

    override fun setInterstitalCallback(iInterstitalCallback: IInterstitalCallback?) {
        this.iInterstitalCallback = iInterstitalCallback
    }

    override fun setRewardedAdCallback(iRewardedAdCallback: IRewardedAdCallback) {
        this.iRewardedAdCallback = iRewardedAdCallback
    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onDestory(activity: Activity) {

    }

    /**
     * 激励
     */
    protected var rewardPriorityValue = 0

    /**
     * Backed by a protected field so subclasses can set the value directly, as Unity sets the
     * reward value to 1 in initialization(); both priorities start at 0.
     */
    override var rewardPriority: Int get() {
        return rewardPriorityValue
    }

        set(priority) {
        rewardPriorityValue = priority
    }

    /**
     * 插页
     */
    protected var interstitialPriorityValue = 0
    override var interstitialPriority: Int get() {
        return interstitialPriorityValue
    }

    /**
     * 插页广告
     */
        set(priority) {
        interstitialPriorityValue = priority
    }

    //读取应用清单中的meta-data值
    protected fun getMetaData(context: Activity, key: String): String {
        // Reads the application-level meta-data entry for key and returns its text form; if the
        // package lookup throws NameNotFoundException, an empty string is returned instead.
        try {
            return context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.get(key).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads an int from the meta-data of the current activity's own manifest entry, not the
     * application's; Bundle.getInt gives 0 for a missing key, and the catch also yields 0.
     */
    protected fun getMetaDataId(context: Activity, key: String): Int {
        try {
            return context.packageManager.getActivityInfo(
                    context.componentName,
                    PackageManager.GET_META_DATA).metaData.getInt(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    override fun initInApplication(application: Application) {
    }

    override fun loadBannerView(activity: Activity, callback : IBannerCallback) {

    }

    //Facebook事件统计
    fun sendClickEvent(adType: String) {
        // Logs an AdClick event whose ad_type parameter is the given type, e.g. "banner" when
        // called from onBannerClick.
        val params = Bundle()
        params.putString("ad_type", adType)
        logger.logEvent("AdClick", params);
    }

    fun sendImpressionEvent(adType: String) {
        val params = Bundle()
        params.putString("ad_type", adType)
        logger.logEvent("AdImpression", params);
    }

    /**
     * Each format maps to a fixed ad_type string: interstitial, rewarded_video or banner.
     */
    fun onInterstitialShow() {
        sendImpressionEvent("interstitial")
    }

    fun onInterstitialClick() {
        sendClickEvent("interstitial")
    }

    fun onRewardShow() {
        sendImpressionEvent("rewarded_video")
    }

    fun onRewardClick() {
        sendClickEvent("rewarded_video")
    }

    fun onBannerShow() {
        sendImpressionEvent("banner")
    }

    fun onBannerClick() {
        sendClickEvent("banner")
    }
}
