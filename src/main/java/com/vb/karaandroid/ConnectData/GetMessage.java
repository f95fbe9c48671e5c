/*
 * Concrete service that sends its request as POST and, on a response, only writes the raw text to
 * the error log; it takes no action on an error.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONObject;

public class GetMessage extends BaseService {
    public GetMessage(Context context) {
        super(context);
    }

    public GetMessage(Context context, String url) {
        super(context, url);
    }

    public GetMessage(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {
        Log.e("GetMessage", strData);
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

}
