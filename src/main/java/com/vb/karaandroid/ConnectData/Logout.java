/*
 * Sends a logout request as a POST. It is a concrete class that can be used directly, and its
 * hooks ignore both the response body and any error.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public class Logout extends BaseService {
    public Logout(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public Logout(Context context, String uri) {
        super(context, uri);
    }

    public Logout(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {

    }

    @Override
    public void onError(String error) {

    }
    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }
}
