/*
 * Abstract service subclass that hands its context, URL and JSON body to the base service through
 * three constructors, while its response and error callbacks do nothing and its request type is
 * null.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public abstract class GetFavoriteByID extends BaseService {

    public GetFavoriteByID(Context context) {
        super(context);
    }

    public GetFavoriteByID(Context context, String url) {
        super(context, url);
    }

    public GetFavoriteByID(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public ServiceType setType() {
        return null;
    }
}
