package com.galrinor.colorfever.retrofit;

import com.galrinor.colorfever.helper.RequestHelper;
import com.galrinor.network.api.protocol.Account;
import com.renvovia.log.XLog;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * On a 401 answer (token missing or expired) logs in again and retries the request once with
 * the new token.
 */
public class TokenAuthenticator implements Authenticator {

    private static final String TAG = "TokenAuthenticator";

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (response.priorResponse() != null) {
            // Already retried with a fresh token.
            return null;
        }
        retrofit2.Response<Account.SLogin> login = RequestHelper.INSTANCE.loginSync().execute();
        Account.SLogin body = login.body();
        if (!login.isSuccessful() || body == null) {
            return null;
        }
        XLog.i(TAG, "[refresh] token received");
        RequestHelper.INSTANCE.setMToken(body.getToken());
        return response.request().newBuilder()
                .header(RetrofitManager.TOKEN_HEADER, body.getToken())
                .build();
    }
}
