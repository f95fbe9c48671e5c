/*
 * Reads the user's rank, a single integer under "result", from a GET response and reports it
 * through onDone(int). Transport errors go to onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetMyRank extends BaseService {

    public GetMyRank(Context cxt) {
        super(cxt);
    }

    public GetMyRank(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetMyRank(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }

    public abstract void onDone(int rank);

    public abstract void onFail(String message);

    @Override
    public void onDone(String result) {
        Log.e("GetMyRank", result);
        try {
            JSONObject json = new JSONObject(result);
            // getInt throws when "result" is missing or is not a number, so the catch below runs
            // and no callback is made.
            int myRank = json.getInt("result");
            onDone(myRank);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String eMsg) {
        onFail(eMsg);
    }
}
