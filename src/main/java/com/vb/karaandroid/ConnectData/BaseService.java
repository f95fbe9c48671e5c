/*
 * Runs one OkHttp call per run(). The subclass picks the verb through setType, and the shared JSON
 * body and the stored token header are attached before the call is enqueued on OkHttp's threads.
 * Every outcome is posted to a main-looper Handler, so onDone and onError always run on the UI
 * thread. Build failures, transport failures and empty bodies all end in onError with a message
 * string.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Base of the request classes: sends the request off the main thread and hands the raw response
 * body to onDone, or a transport failure to onError, on the main thread.
 */
public abstract class BaseService {
    /**
     * One client is shared by all services, so every request uses the same connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    protected Context context;
    protected CustomSharedPreferences customSharedPreferences;
    protected JSONObject jsonObject;
    private String uri;

    public BaseService(Context context) {
        this(context, null, null);
    }

    public BaseService(Context context, String url) {
        this(context, url, null);
    }

    public BaseService(Context context, String url, JSONObject jsonObject) {
        this.context = context;
        this.uri = url;
        // A null body becomes an empty object, so PUT and POST send "{}" rather than failing on
        // toString.
        this.jsonObject = jsonObject != null ? jsonObject : new JSONObject();
        customSharedPreferences = new CustomSharedPreferences(context);
    }

    public abstract void onDone(String response);

    public abstract void onError(String error);

    public abstract ServiceType setType();

    public void run() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // Any type other than PUT, POST or UPLOAD_FILE leaves the builder on its default GET,
            // and the body built above then goes unused.
            ServiceType type = setType();
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request.Builder builder = new Request.Builder().url(uri)
                    .addHeader("Authorization", Util.getInstance().getToken(context));
            if (type == ServiceType.PUT) {
                builder.put(body);
            } else if (type == ServiceType.POST || type == ServiceType.UPLOAD_FILE) {
                builder.post(body);
            }
            // A null or malformed url makes the builder throw a RuntimeException, which is
            // reported through onError instead of escaping to the caller.
            request = builder.build();
        } catch (final RuntimeException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(String.valueOf(e.getMessage()));
                }
            });
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result;
                try {
                    // The body is read here on OkHttp's thread, because string() reads from the
                    // network and must not run on the main thread; a missing body counts as empty.
                    result = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A read failure takes the same path as a transport failure, and the finally
                    // block still closes the response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty string, whether from no body or a zero-length one, goes to
                        // onError rather than onDone.
                        if (result.length() > 0) {
                            onDone(result);
                        } else {
                            onError("Empty response");
                        }
                    }
                });
            }
        });
    }
}
