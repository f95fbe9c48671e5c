package com.example.datasource.source.remote;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that marks GET responses as cacheable for a minute, so the client's disk
 * cache keeps them for offline use.
 */
public class CachingControlInterceptor implements Interceptor {
    /**
     * The context is not needed: offline requests are answered from the cache before they reach
     * a network interceptor.
     */
    public CachingControlInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Only GET responses are rewritten. Other methods pass through with the server's own
        // headers.
        if (!"GET".equals(request.method())) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=60")
                .build();
    }
}
