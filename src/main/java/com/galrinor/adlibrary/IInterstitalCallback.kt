/*
 * Interstitial events; AdManager raises onAdFailedToLoad when no platform can show.
 */
package com.galrinor.adlibrary

interface IInterstitalCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad()
    fun onAdOpened()
    fun onAdClicked()
    fun onAdClosed()
}
