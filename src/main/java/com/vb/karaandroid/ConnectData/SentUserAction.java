/*
 * Sends a user action and reports the outcome to a subclass. onDone(String) checks only that the
 * reply parses as a JSON object, then passes the raw text, not the parsed object, to onSuccess.
 * Parse errors and transport errors both end in onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SentUserAction extends BaseService {


    public SentUserAction(Context context) {
        super(context);
    }

    public SentUserAction(Context mContext, String url) {
        super(mContext, url);
    }

    public SentUserAction(Context mContext, String url, JSONObject jsonOject) {
        super(mContext, url, jsonOject);
    }

    @Override
    public void onDone(String result) {
        try {
            // A JSONObject constructor never returns null, so this check always passes. An
            // unparseable body is printed and reported through onFail.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                onSuccess(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // onFail gets either this org.json parse message or the text passed to onError.
            onFail(e.getMessage());
        }
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        // Reports POST as the service type, as the search services do.
        return ServiceType.POST;
    }


    public abstract void onFail(String results);

    /**
     * Receives the response body exactly as received, unparsed by this class.
     */
    public abstract void onSuccess(String result);
}
