/*
 * Reads the updated view count from the server's reply and passes it to the abstract onDone(int),
 * while errors are forwarded to onFail. Requests are tagged POST.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateViewCount extends BaseService {

    public UpdateViewCount(Context context) {
        super(context);
    }

    public UpdateViewCount(Context context, String url) {
        super(context, url);
    }

    public UpdateViewCount(Context context, String url, JSONObject jsonObject) {
        super(context, url, jsonObject);
    }

    @Override
    public void onDone(String result) {
        Log.e("UpdateViewCount",result);
        try {
            // A result without viewCount yields 0, so a reply whose result is empty reports a
            // count of 0.
            int count = new JSONObject(result).getJSONObject("result").optInt("viewCount");
            onDone(count);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void onDone(int count);

    public abstract void onFail(String error);

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }
}
