/*
 * Fetches genre names with GET. onDone parses the response, collects the "result" array into a
 * list of strings and passes it to the abstract onDone(List) overload, and both server errors and
 * JSON parse failures reach onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetGenres extends BaseService {
    public GetGenres(Context context) {
        super(context);
    }

    public GetGenres(Context context, String url) {
        super(context, url);
    }

    public GetGenres(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {
        Log.e("GetGenres", strData);
        try {
            JSONObject object = new JSONObject(strData);
            JSONArray arrayResult = object.optJSONArray("result");
            List<String> listGenres = getListGenres(arrayResult);
            // Resolves by argument type to the abstract List<String> overload, not back to this
            // method, so there is no recursion.
            onDone(listGenres);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(e.getMessage());
        }
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }

    private List<String> getListGenres(JSONArray arrayResult) {
        List<String> listGenres = new ArrayList<>();
        if (arrayResult == null)
            return listGenres;
        // Each element goes through optString, so a numeric genre is stored as its text form, and
        // a null array gives an empty list.
        for (int i = 0; i < arrayResult.length(); i++) {
            listGenres.add(arrayResult.optString(i));
        }
        return listGenres;
    }

    public abstract void onDone(List<String> listGenres);

    public abstract void onFail(String error);
}
