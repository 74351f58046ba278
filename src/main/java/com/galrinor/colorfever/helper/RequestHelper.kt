/*
 * Builds the app's network calls. The feed and config methods return Retrofit Observables from
 * ProtobufService on RetrofitManager. Login builds a protobuf CLogin body and sends it either
 * asynchronously through RetrofitManager or synchronously through TokenRetrofitManager. Neither
 * login variant stores its result here.
 */
package com.galrinor.colorfever.helper

import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.api.ProtobufService
import com.galrinor.colorfever.retrofit.RetrofitManager
import com.galrinor.colorfever.retrofit.TokenRetrofitManager
import com.galrinor.colorfever.util.EncryptUtils
import com.galrinor.network.api.protocol.Account
import com.galrinor.network.api.protocol.ColorFeverApi
import com.galrinor.network.api.protocol.Common
import com.galrinor.network.api.protocol.Others
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call

object RequestHelper {

    var mToken: String = ""

    /**
     * 获取配置
     */
    fun CGetConfig(): Observable<Others.SGetConfig> {
        // A new service proxy is created on every call. The Observable sends its request only when
        // it is subscribed, and it has no scheduler set, so the caller picks the threads.
        return RetrofitManager.self().create(ProtobufService::class.java)
            .CGetConfig()
    }

    /**
     * 获取每日卡片
     */
    fun CGetDailyCards(): Observable<ColorFeverApi.SGetDailyCards> {
        return RetrofitManager.self().create(ProtobufService::class.java)
            .CGetDailyCards()
    }

    /**
     * 获取图库
     */
    fun CGetFeedsV2(): Observable<ColorFeverApi.SGetFeedsV2> {
        return RetrofitManager.self().create(ProtobufService::class.java)
            .CGetFeedsV2()
    }

    /**
     * 获取列表根据类别
     */
    fun CListByCategory(): Observable<ColorFeverApi.SListByCategory> {
        return RetrofitManager.self().create(ProtobufService::class.java)
            .CListByCategory()
    }

    /**
     * 获取轮播图数据
     */
    fun CListColorBannersForFever(): Observable<ColorFeverApi.SListColorBannersForFever> {
        return RetrofitManager.self().create(ProtobufService::class.java)
            .CListColorBannersForFever()
    }

    /**
     * 登陆
     */
    fun login(): Observable<Account.SLogin> {
        // The checksum is the SHA-1 string of the Android ID followed by the app secret,
        // lowercased. loginSync computes the same value.
        val checkSum = EncryptUtils.encryptSHA1ToString(Constants.getAndroidID() + Constants.getAppSecret())
            .lowercase()

        val loginData = Account.CLogin.newBuilder()
            .setDeviceId(Constants.getAndroidID())
            .setChecksum(checkSum)
            .setPlatform(Common.Platform.PLATFORM_GOOGLE)
            .setGpsAdid("22")
            .build()

        // The serialized protobuf bytes are sent as the raw request body with type
        // application/octet-stream.
        val mRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), loginData.toByteArray())

        // Both the request and its result stay on IO threads. A subscriber that touches the UI
        // must switch to the main thread itself.
        return RetrofitManager.self().create(ProtobufService::class.java)
            .loginNew(mRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * 同步登陆请求
     */
    fun loginSync(): Call<Account.SLogin> {
        // Builds the same body as login. The difference is that it goes through
        // TokenRetrofitManager and returns a Call, which the caller runs; running it with execute
        // blocks the calling thread.
        val checkSum = EncryptUtils.encryptSHA1ToString(Constants.getAndroidID() + Constants.getAppSecret())
            .lowercase()

        val loginData = Account.CLogin.newBuilder()
            .setDeviceId(Constants.getAndroidID())
            .setChecksum(checkSum)
            .setPlatform(Common.Platform.PLATFORM_GOOGLE)
            .setGpsAdid("22")
            .build()

        val mRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), loginData.toByteArray())

        return TokenRetrofitManager.self().create(ProtobufService::class.java)
            .loginSync(mRequestBody)
    }
}
