/*
 * Sends a password-reset request as a POST through BaseService. A reply reaching onDone(String) is
 * logged and reported through the no-argument onDone without being parsed. An error becomes the
 * no-argument onFail, so the error text never reaches the subclass.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public abstract class ForgotPassword extends BaseService {
    public abstract void onDone();

    public abstract void onFail();

    public ForgotPassword(Context context) {
        super(context);
    }

    public ForgotPassword(Context context, String link) {
        super(context, link);
    }

    public ForgotPassword(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    @Override
    public void onDone(String response) {
        Log.e("ForgotPassword", response);
        onDone();
    }

    @Override
    public void onError(String response) {
        onFail();
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }
}
