/*
 * One lazily created Retrofit for the game server. Its OkHttp client first sets the token header
 * on every request, and then hands 401 answers to TokenAuthenticator. Services come from create
 * and use protobuf bodies with RxJava 2 call types.
 */
package com.galrinor.colorfever.retrofit;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.helper.RequestHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * Retrofit for the game server's API calls: each request carries the login token, and a
 * 401 answer is handled by {@link TokenAuthenticator}.
 */
public class RetrofitManager {

    /**
     * The interceptor sets this header on each request, and TokenAuthenticator sets it again on a
     * retry.
     */
    public static final String TOKEN_HEADER = "X-Token";

    private static RetrofitManager instance;

    private final Retrofit retrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read for each request, so a token saved after a login is used
                    // from the next request on; header replaces any value already set.
                    Request request = chain.request().newBuilder()
                            .header(TOKEN_HEADER, RequestHelper.INSTANCE.getMToken())
                            .build();
                    return chain.proceed(request);
                })
                .authenticator(new TokenAuthenticator())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getServerUrl())
                .client(client)
                .addConverterFactory(ProtoConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads calling at once share one instance.
     */
    public static synchronized RetrofitManager self() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
