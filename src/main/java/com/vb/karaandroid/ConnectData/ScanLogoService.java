/*
 * Posts a scan request and hands the raw "result" object to onSuccess when "errorCode" is zero or
 * absent. A non-zero code is routed through onError, so it reaches onFail with the server's
 * "errorMessage", just like a transport error.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScanLogoService extends BaseService {
    public ScanLogoService(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public ScanLogoService(Context context, String uri) {
        super(context, uri);
    }

    public ScanLogoService(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        Log.d("CreateAccount",strResult);
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            int errorCode = jsonObject.optInt("errorCode");
            if(errorCode!=0){
                onError(jsonObject.optString("errorMessage"));
            }else{
                // A missing "result" throws here and is only printed, like an unparseable body, so
                // neither callback runs.
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                onSuccess(jsonResult);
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

    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onFail(String error);
}
