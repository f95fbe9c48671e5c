/*
 * Fetches the list of recording tags with a GET request and delivers the response's "result" array
 * as a list of strings, converted by Util.convertArrayToList. A body that fails to parse is
 * printed and ends the call with no callback, and transport errors go to onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetRecordTag extends BaseService {
    public GetRecordTag(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public GetRecordTag(Context context, String uri) {
        super(context, uri);
    }

    public GetRecordTag(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        Log.e("GetRecordTag",strResult);
        // Declared outside the try so that the null check below can tell a failed parse from a
        // parsed body.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable response: nothing to deliver
        if (jsonObject == null) {
            return;
        }
        JSONArray arrayTag = jsonObject.optJSONArray("result");
        List<String> listTag = Util.getInstance().convertArrayToList(arrayTag);
        onSuccess(listTag);
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }

    public abstract void onSuccess(List<String> listTag);

    public abstract void onFail(String error);

}
