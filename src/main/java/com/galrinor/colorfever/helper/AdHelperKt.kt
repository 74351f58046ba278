package com.galrinor.colorfever.helper

/**
 * In milliseconds: 15 * 1000 = 15000, compared against currentTimeMillis differences.
 */
const val TIME_INTERVAL = 15 * 1000 // 15 seconds
/**
 * While true, showInterstital is gated only by isRemoveAds.
 */
const val showAd = true
