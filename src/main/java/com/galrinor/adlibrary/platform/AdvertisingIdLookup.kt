/*
 * Looks up the device advertising id through AdvertisingIdClient with the AdMob's activity and
 * logs it. As a () -> Unit, it can be passed wherever a plain function is expected.
 */
package com.galrinor.adlibrary.platform

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.renvovia.log.XLog

import java.io.IOException

internal class AdvertisingIdLookup(private val mob: AdMob) : () -> Unit {

    override fun invoke() {
        var advertisingIdInfo: AdvertisingIdClient.Info? = null
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mob.activity)
        } catch (e: IOException) {
        } catch (e: GooglePlayServicesNotAvailableException) {
        }
        // If either exception was caught, the info stays null and the log shows null.
        val adId = advertisingIdInfo?.id
        val isLimitAdTrackingEnabled = advertisingIdInfo?.isLimitAdTrackingEnabled
        XLog.e("AdManager", "Admob aid   $adId  ")
    }

}
