/*
 * Declares what each ad network adapter must provide: setup from the Application and from an
 * Activity, forwarding of resume, pause and destroy, banner loading, rewarded and interstitial
 * availability checks and showing, eCPM readings and two writable priorities.
 */
package com.galrinor.adlibrary.platform

import android.app.Activity
import android.app.Application

import com.galrinor.adlibrary.IBannerCallback
import com.galrinor.adlibrary.IInterstitalCallback
import com.galrinor.adlibrary.IRewardedAdCallback

interface IPlatform {
    var rewardPriority: Int
    var interstitialPriority: Int

    fun initInApplication(application: Application)
    fun init(activity: Activity)
    val tag: String
    fun getInterstitialECPM(): Float
    fun getECPM(): Float
    fun getECPM3(): Float
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    fun onDestory(activity: Activity)
    fun loadBannerView(activity: Activity, callback: IBannerCallback)
    fun setRewardedAdCallback(callback: IRewardedAdCallback)
    /**
     * Takes a nullable callback, unlike setRewardedAdCallback.
     */
    fun setInterstitalCallback(callback: IInterstitalCallback?)
    fun isRewardedVideoAvailable(): Boolean
    fun isInterstitialAvailable(): Boolean
    fun showInterstital()
    fun showRewarded()
}
