/*
 * Sends an invitation as a POST request. Any completed response, whatever its body, counts as
 * success and calls onSuccess, while transport errors go to onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public abstract class InviteFollower extends BaseService {
    public InviteFollower(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public InviteFollower(Context context, String uri) {
        super(context, uri);
    }

    public InviteFollower(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        // The response body is neither read nor parsed here.
        onSuccess();
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

    public abstract void onSuccess();

    public abstract void onFail(String error);
}
