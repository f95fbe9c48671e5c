/*
 * Turns the server's reply to a record update into a SongObject carrying id, description and image
 * URL, and hands it to the abstract onDone(SongObject). That overload is told apart from the
 * inherited onDone(String) only by its parameter type. Requests are tagged POST.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.object.SongObject;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateRecord extends BaseService {

    public UpdateRecord(Context context) {
        super(context);
    }

    public UpdateRecord(Context context, String url) {
        super(context, url);
    }

    public UpdateRecord(Context context, String url, JSONObject jsonObject) {
        super(context, url, jsonObject);
    }

    @Override
    public void onDone(String result) {
        Log.e("UpdateRecord",result);
        try {
            // The reply must contain a result object; otherwise JSONException is caught below and
            // no callback runs.
            JSONObject jsonSong = new JSONObject(result).getJSONObject("result");
            SongObject songObject = getSongObject(jsonSong);
            onDone(songObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

    /**
     * Builds a fresh SongObject and fills only three fields, each defaulting to an empty string
     * when its key is absent.
     */
    private SongObject getSongObject(JSONObject jsonSong) {
        SongObject songObject = new SongObject();

        String id = jsonSong.optString("id");
        String description = jsonSong.optString("description");
        String imgURL = jsonSong.optString("imgUrl");

        songObject.setId(id);
        songObject.setDescription(description);
        songObject.setImgUrl(imgURL);

        return songObject;
    }

    public abstract void onDone(SongObject songObject);

    public abstract void onFail(String error);

}
