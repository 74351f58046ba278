/*
 * Data class with the same seven per-network Int fields as AdGlobal, but a distinct type.
 */
package com.galrinor.adlibrary.model

data class AdGlobalInterstitial(
    val AdColony: Int,
    val Admob: Int,
    val AppLovin: Int,
    val AudienceNetWork: Int,
    val Chartboost: Int,
    val IronSource: Int,
    val UnityAds: Int
)
