/*
 * Posts an invite code to redeem. onDone treats only error code 1010 as a failure and passes
 * "errorMessage" to onFail. Any other code, or none, calls the no-argument onDone, and transport
 * errors also go to onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RedeemInvite extends BaseService {
    public RedeemInvite(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public RedeemInvite(Context context, String uri) {
        super(context, uri);
    }

    public RedeemInvite(Context context) {
        super(context);
    }


    @Override
    public void onDone(String strResult) {
        Log.e("RedeemInvite",strResult);
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // For example, errorCode 0 or 5 both call onDone(), while 1010 calls onFail. An
            // unparseable body is only printed.
            if(jsonObject.optInt("errorCode") == 1010){
                String error = jsonObject.optString("errorMessage");
                onFail(error);
            }else{
                onDone();
            }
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
        return ServiceType.POST;
    }
    public abstract void onDone();
    public abstract void onFail(String error);
}
