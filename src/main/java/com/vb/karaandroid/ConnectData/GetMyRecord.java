/*
 * Fetches the user's own records with GET and reports them as SongObject values through
 * onDone(List), or reports transport errors through onFail. Each record is parsed by
 * Util.parseSongObject, so the fields read are whatever that helper reads. GetMyFavorite parses
 * its songs inline instead.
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

public abstract class GetMyRecord extends BaseService {

    public GetMyRecord(Context cxt) {
        super(cxt);
    }

    public GetMyRecord(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetMyRecord(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }

    public abstract void onDone(List<SongObject> songObjects);

    public abstract void onFail(String message);

    @Override
    public void onDone(String result) {
        Log.e("GetMyRecord", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-array "result" yields an empty list, not a failure.
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<SongObject> listSongObject = getListSong(arrayResult);
            onDone(listSongObject);
        } catch (JSONException e) {
            // Invalid JSON is only printed here, and no callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        onFail(message);
    }

    private List<SongObject> getListSong(JSONArray arrayResult) {
        List<SongObject> listSongObject = new ArrayList<>();
        if (arrayResult != null) {
            for (int i = 0; i < arrayResult.length(); i++) {
                JSONObject jsonSong = arrayResult.optJSONObject(i);
                SongObject songObject = Util.parseSongObject(jsonSong);
                listSongObject.add(songObject);
            }
        }

        return listSongObject;
    }
}
