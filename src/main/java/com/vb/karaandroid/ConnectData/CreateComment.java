/*
 * Sends a new comment as a PUT through BaseService. Any reply that reaches onDone(String) is
 * logged and reported as success through the no-argument onDone. A transport error goes to onFail
 * with its text.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public abstract class CreateComment extends BaseService {
    public abstract void onDone();

    public abstract void onFail(String error);

    public CreateComment(Context context) {
        super(context);
    }

    public CreateComment(Context context, String link) {
        super(context, link);
    }

    public CreateComment(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    @Override
    public void onDone(String response) {
        Log.e("CreateComment", response);
        // The reply body is not parsed, so an errorCode inside it never reaches onFail.
        onDone();
    }

    @Override
    public void onError(String response) {
        onFail(response);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.PUT;
    }
}
