/*
 * Loads one user's profile with a GET request and passes the parsed "result" object through
 * Util.getUser to onSuccess.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.User;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetUserById extends BaseService {
    public GetUserById(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public GetUserById(Context context, String uri) {
        super(context, uri);
    }

    public GetUserById(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        Log.e("GetProfile",strResult);
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // getJSONObject throws when "result" is missing or is not an object. Like an
            // unparseable body, that case is only printed and no callback runs, while transport
            // errors go to onFail.
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            User user = Util.getInstance().getUser(jsonResult);
            onSuccess(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }

    public abstract void onSuccess(User user);

    public abstract void onFail(String error);

}
