package com.galrinor.colorfever.api;

import com.galrinor.network.api.protocol.Account;
import com.galrinor.network.api.protocol.ColorFeverApi;
import com.galrinor.network.api.protocol.Others;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The game server's API. Every call is a POST; answers are serialized protobuf messages.
 */
public interface ProtobufService {

    @POST("api/CGetConfig")
    Observable<Others.SGetConfig> CGetConfig();

    @POST("api/CGetDailyCards")
    Observable<ColorFeverApi.SGetDailyCards> CGetDailyCards();

    @POST("api/CGetFeedsV2")
    Observable<ColorFeverApi.SGetFeedsV2> CGetFeedsV2();

    @POST("api/CListByCategory")
    Observable<ColorFeverApi.SListByCategory> CListByCategory();

    @POST("api/CListColorBannersForFever")
    Observable<ColorFeverApi.SListColorBannersForFever> CListColorBannersForFever();

    /** Body: a serialized Account.CLogin. */
    @POST("api/login")
    Observable<Account.SLogin> loginNew(@Body RequestBody body);

    /** Same endpoint as loginNew, for a caller that runs the request itself. */
    @POST("api/login")
    Call<Account.SLogin> loginSync(@Body RequestBody body);
}
