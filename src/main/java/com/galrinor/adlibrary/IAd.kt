/*
 * Public contract of the ad manager: setters and setup return the IAd for chaining, alongside
 * display calls, availability checks and lifecycle forwarding.
 */
package com.galrinor.adlibrary

import android.app.Activity

interface IAd {
    //=================public method==================//


    fun loadAdConfig():IAd

     /**
      * In AdManager, init builds the platforms from the config loaded by loadAdConfig, so that
      * call comes first.
      */
     fun init(activity: Activity): IAd
     fun setInterstitalCallback(callback: IInterstitalCallback):IAd
     fun setInterstitialConfigPath(filePath: String):IAd
     fun setRewardedVideoCallback(callback: IRewardedAdCallback):IAd
     fun setRewardConfigPath(filePath: String):IAd
     fun showInterstital()
    fun showRewardedVideo()
     fun isRewardedVideoAvailable(): Boolean
     fun isInterstitialAvailable(): Boolean
     fun loadBannerView(activity: Activity,callback: IBannerCallback)
     fun onResume(activity: Activity)
     fun onPause(activity: Activity)
     fun onDestory(activity: Activity)

}
