/*
 * Configures the Retrofit clients used by RemoteDataSource. Each one uses an OkHttp client with a
 * disk cache under the app cache directory, 30-second connect, write and read timeouts, lenient
 * Gson parsing and RxJava2 call adapters. Each getClient* factory builds its Retrofit once, under
 * the class lock, and keeps it in a static field. The two private OkHttp builders differ only in
 * whether the application interceptor adds an Authorization header.
 */
package com.example.datasource.source.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. getClient keeps its own instance; the other two factories share
 * one INSTANCE field, so whichever of them is called first decides the base URL and headers.
 */
public class ApiClient {

    /**
     * Null until the first factory call that uses it and never reset afterwards, so the same
     * client serves the rest of the process.
     */
    private static Retrofit INSTANCE;
    private static Retrofit TOKEN_INSTANCE;
    /**
     * Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names. A new Gson is
     * built on every call, which is once per Retrofit built.
     */
    public static Gson returnGson(){
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        return gson;
    }

    /**
     * The token is read only when TOKEN_INSTANCE is still null; a later call with a new token still
     * returns the client built with the first one.
     */
    public synchronized static Retrofit getClient(Context context,String token) {
        // Under the synchronized lock, only the first caller builds the client; the check and the
        // build cannot interleave between threads.
        if (TOKEN_INSTANCE == null) {
            TOKEN_INSTANCE = new Retrofit.Builder()
                    .baseUrl("https://music-service.example/")
                    .addConverterFactory(GsonConverterFactory.create(returnGson()))
                    .client(getRequestHeader(context,token))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

        }
        return TOKEN_INSTANCE;
    }

    /**
     * Uses getRequestHeaderNoToken, so requests through this client carry only the Cache-Control
     * override and no Authorization header.
     */
    public synchronized static Retrofit getClientNoToken(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Retrofit.Builder()
                    .baseUrl("https://music-service.example/")
                    .addConverterFactory(GsonConverterFactory.create(returnGson()))
                    .client(getRequestHeaderNoToken(context))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

        }
        return INSTANCE;
    }

    /**
     * The context gives getRequestHeader its cache directory.
     */
    public synchronized static Retrofit getClientUploadSong(Context context) {
        String token ="";
        if (INSTANCE == null) {
            // Retrofit requires a base URL ending in a slash, which this upload path has; the
            // relative paths in ApiInterface are resolved against it.
            INSTANCE = new Retrofit.Builder()
                    .baseUrl("https://music-service.example/v2/files/upload/")
                    .addConverterFactory(GsonConverterFactory.create(returnGson()))
                    .client(getRequestHeader(context,token))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

        }
        return INSTANCE;
    }

    private static OkHttpClient getRequestHeader(Context context,final String token) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, stored in the "http" subfolder of the cache
        // directory.
        int cacheSize = 10 * 1024 * 1024; //10Mb
        Cache cache = new Cache(new File(context.getCacheDir(), "http"), cacheSize);
        // The application interceptor added below runs before OkHttp's cache is consulted, so the
        // cache sees its headers. The CachingControlInterceptor network interceptor runs only for
        // requests that actually reach the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(new CachingControlInterceptor(context))
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        // addHeader appends Authorization next to any existing value, while header
                        // replaces any Cache-Control set by the ApiInterface method.
                        // max-stale=432000 seconds (5 × 86,400) lets the cache serve a response up
                        // to five days past its expiry.
                        Request request = chain.request().newBuilder()
                                .addHeader("Authorization", token)
                                .header("Cache-Control", "max-stale=" + 432000).build();
                        return chain.proceed(request);
                    }
                }).build();
        return client;
    }

    /**
     * Builds the same cache folder, size, timeouts and network interceptor as getRequestHeader.
     */
    private static OkHttpClient getRequestHeaderNoToken(Context context) {
        int cacheSize = 10 * 1024 * 1024; //10Mb
        Cache cache = new Cache(new File(context.getCacheDir(), "http"), cacheSize);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(new CachingControlInterceptor(context))
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        // Only the Cache-Control override is applied here.
                        Request request = chain.request().newBuilder()
                                .header("Cache-Control", "max-stale=" + 432000).build();
                        return chain.proceed(request);
                    }
                }).build();
        return client;
    }

}
