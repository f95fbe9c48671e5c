/*
 * Sends a new record as a PUT through BaseService. Any reply reaching onDone(String) is reported
 * as success through the no-argument onDone without being parsed. Transport errors pass their text
 * to onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public abstract class CreateRecord extends BaseService {
    public abstract void onDone();

    public abstract void onFail(String error);

    public CreateRecord(Context context) {
        super(context);
    }

    public CreateRecord(Context context, String link) {
        super(context, link);
    }

    public CreateRecord(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    @Override
    public void onDone(String response) {
        // The subclass's success work runs before the log line. If that work throws, the reply is
        // never logged.
        onDone();
        Log.e("CreateRecord", response);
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
