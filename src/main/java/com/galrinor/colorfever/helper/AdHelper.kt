/*
 * Decides whether and how often ads are shown. The banner and plain interstitial calls return
 * early when ColorGameManager reports no-ads. The rewarded calls skip that check.
 * showInterstitalNoLimit and showRewardedVideo share one timestamp throttle set by TIME_INTERVAL.
 */
package com.galrinor.colorfever.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.galrinor.adlibrary.AdManager
import com.galrinor.adlibrary.IBannerCallback
import com.galrinor.colorfever.util.ColorGameManager
import com.renvovia.log.XLog

object AdHelper {
  private const val TAG = "AdHelper"

  /**
   * Shared by showInterstitalNoLimit and showRewardedVideo, so showing either restarts the wait
   * for both. It starts at 0, so the first call always passes.
   */
  private var lastPlayAdTimestamp = 0L

  fun isRemoveAds(): Boolean {
    if (ColorGameManager.getInstance().isNoAds()) {
      return true
    }
    return false
  }

  fun showBannerView(activity: Activity, viewGroup: ViewGroup) {
    if (isRemoveAds()) {
      return
    }
    AdManager.getInstance().loadBannerView(activity, object : IBannerCallback {
      override fun onLoaded(view: View) {
        XLog.i(TAG, "loadBannerView")
        // Clears any earlier banner so each load replaces it instead of stacking.
        viewGroup.removeAllViews()
        viewGroup.addView(view)
        viewGroup.visibility = View.VISIBLE
      }
    })
  }


  fun showInterstital() {
    if (isRemoveAds()) {
      return
    }
    // showAd is a constant true, and this path never reads or updates lastPlayAdTimestamp.
    if (showAd) {
      AdManager.getInstance().showInterstital()
    }
  }


  fun showInterstitalNoLimit() {
    if (isRemoveAds()) {
      return
    }
    val now = System.currentTimeMillis()
    // With TIME_INTERVAL 15000, a call 10000 ms after the last shown ad is refused and leaves the
    // timestamp unchanged.
    if (now - lastPlayAdTimestamp > TIME_INTERVAL) {
      lastPlayAdTimestamp = now
      AdManager.getInstance().showInterstital()
    } else {
      XLog.e(TAG, "[showInterstital] no to show ad limit time")
    }
  }

  fun showRewardedVideo() {
    val now = System.currentTimeMillis()
    if (now - lastPlayAdTimestamp > TIME_INTERVAL) {
      lastPlayAdTimestamp = now
      AdManager.getInstance().showRewardedVideo()
    } else {
      XLog.e(TAG, "[showRewardedVideo] no to show ad limit time")
    }
  }

  fun showRewardedVideoNoLimit(){
    AdManager.getInstance().showRewardedVideo()

  }


}

const val TIME_INTERVAL = 15 * 1000 // 15 seconds
const val showAd = true
