/*
 * Sends a POST request through BaseService and turns the server reply into one of two subclass
 * callbacks. A reply whose errorCode field is non-zero goes to onFail with the raw text, and so
 * does a transport error. A reply whose errorCode is zero or absent goes to the no-argument
 * onDone.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AddFavoriteRecord extends BaseService {
    public abstract void onDone();

    public abstract void onFail(String error);

    public AddFavoriteRecord(Context context) {
        super(context);
    }

    public AddFavoriteRecord(Context context, String link) {
        super(context, link);
    }

    public AddFavoriteRecord(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    @Override
    public void onDone(String response) {
        Log.e("AddFavoriteRecord", response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // optInt returns 0 when errorCode is missing, so a reply without that field counts as
            // success. Text that fails to parse as JSON is only printed and reaches neither
            // callback.
            if (jsonObject.optInt("errorCode") != 0) {
                onFail(response);
            } else {
                onDone();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
