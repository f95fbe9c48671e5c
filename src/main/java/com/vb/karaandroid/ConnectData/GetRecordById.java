/*
 * Fetches recordings with a POST request and turns the response's "result" array into SongObject
 * entries, each built by Util.parseSongObject. The string onDone parses the body and hands the
 * list to the abstract list onDone, while transport errors go straight to onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetRecordById extends BaseService {
    public GetRecordById(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public GetRecordById(Context context, String uri) {
        super(context, uri);
    }

    public GetRecordById(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        Log.e("GetRecordById",strResult);
        // A body that is not valid JSON is only printed, and neither abstract callback runs in
        // that case.
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<SongObject> listSongObject = getListSong(arrayResult);
            onDone(listSongObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "result" array gives an empty list rather than null. For three entries the loop
     * adds three parsed songs in array order.
     */
    private List<SongObject> getListSong(JSONArray arrayResult) {
        List<SongObject> listSongObject = new ArrayList<>();
        if(arrayResult !=null){
            for (int i = 0; i < arrayResult.length(); i++) {
                JSONObject jsonSong = arrayResult.optJSONObject(i);
                listSongObject.add(Util.parseSongObject(jsonSong));
            }
        }
        return listSongObject;
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

    public abstract void onDone(List<SongObject> songObject);

    public abstract void onFail(String error);
}
