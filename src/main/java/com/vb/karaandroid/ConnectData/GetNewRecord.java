/*
 * Declares a concrete BaseService request whose constructors pass the context, tag and request
 * params straight to BaseService. Unlike the other services here, it declares no subclass
 * callbacks of its own.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public class GetNewRecord extends BaseService {

    public GetNewRecord(Context cxt) {
        super(cxt);
    }

    public GetNewRecord(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetNewRecord(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    @Override
    public ServiceType setType() {
        return null;
    }

    @Override
    public void onDone(String result) {

    }

    @Override
    public void onError(String eMsg) {
    }
}
