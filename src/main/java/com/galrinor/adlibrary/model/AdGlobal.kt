/*
 * Immutable data class holding one Int value for each of seven ad networks.
 */
package com.galrinor.adlibrary.model

data class AdGlobal(
    val AdColony: Int,
    val Admob: Int,
    val AppLovin: Int,
    val AudienceNetWork: Int,
    val Chartboost: Int,
    val IronSource: Int,
    val UnityAds: Int
)
