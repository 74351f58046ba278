package com.galrinor.colorfever.retrofit;

import com.galrinor.colorfever.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * Retrofit without the token header and without {@link TokenAuthenticator}, so the authenticator
 * can log in again through it (RequestHelper.loginSync) without calling itself.
 */
public class TokenRetrofitManager {

    private static TokenRetrofitManager instance;

    private final Retrofit retrofit;

    private TokenRetrofitManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getServerUrl())
                .client(new OkHttpClient())
                .addConverterFactory(ProtoConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized TokenRetrofitManager self() {
        if (instance == null) {
            instance = new TokenRetrofitManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
