/*
 * Defines a like request sent with POST. It declares an abstract onSuccess that takes a User and
 * an abstract onFail that takes an error message, both for subclasses to implement.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.object.User;

import org.json.JSONObject;

public abstract class LikeRecord extends BaseService {
    public LikeRecord(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public LikeRecord(Context context, String uri) {
        super(context, uri);
    }

    public LikeRecord(Context context) {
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

    public abstract void onSuccess(User user);

    public abstract void onFail(String error);
}
