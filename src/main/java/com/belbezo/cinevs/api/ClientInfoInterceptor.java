package com.belbezo.cinevs.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Identifica o cliente em cada chamada à API (JSON, app Android e versão).
 */
public class ClientInfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("User-Agent", "CineVS-Android")
                .header("X-Platform", "android")
                .header("X-App-Version", "42")
                .build();
        return chain.proceed(request);
    }
}
