/*
 * Sends a follow request as a POST through BaseService and maps the outcome to two callbacks. Any
 * reply that reaches onDone(String) becomes onSuccess and the reply text is discarded. A transport
 * error becomes onFail with that error text.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public abstract class FollowUser extends BaseService {
    public abstract void onFail(String error);

    public abstract void onSuccess();

    public FollowUser(Context context) {
        super(context);
    }

    public FollowUser(Context context, String link) {
        super(context, link);
    }

    public FollowUser(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    @Override
    public void onDone(String response) {
        onSuccess();
    }

    @Override
    public void onError(String response) {
        onFail(response);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }
}
