/*
 * Rewarded events; AdManager raises onRewardedAdFailedToShow when nothing is available and the
 * error is not intercepted.
 */
package com.galrinor.adlibrary

interface IRewardedAdCallback {
    fun onRewardedAdOpened()

    fun onRewardedAdFailedToShow()

    fun onRewardedAdClosed()

    fun onUserEarnedReward()

}
