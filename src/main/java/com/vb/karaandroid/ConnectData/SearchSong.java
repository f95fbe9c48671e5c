/*
 * Parses a JSON song-search response into SongObject values that carry catalogue fields: name,
 * composer, genre, update time and media URLs. onDone(String) reads the "result" array and
 * getListSongObject maps each entry in order. The resulting list goes to the abstract
 * onDone(List), while error text passes straight to onFail. Unlike SearchRecord, no creator,
 * comments, like count or play count are read here.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchSong extends BaseService {

    public SearchSong(Context context) {
        super(context);
    }

    public SearchSong(Context mContext, String url) {
        super(mContext, url);
    }

    public SearchSong(Context mContext, String url, JSONObject jsonOject) {
        super(mContext, url, jsonOject);
    }

    @Override
    public void onDone(String result) {
        // Logs the raw response body under the SearchSong tag before parsing.
        Log.e("SearchSong", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // An absent or non-array "result" becomes null here, and getListSongObject turns that
            // into an empty list.
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<SongObject> listSongObject = getListSongObject(arrayResult);
            onDone(listSongObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    private List<SongObject> getListSongObject(JSONArray arrayResult) {
        List<SongObject> listSongObject = new ArrayList<>();
        if (arrayResult != null) {
            for (int pos = 0; pos < arrayResult.length(); pos++) {
                SongObject songObject = new SongObject();
                JSONObject jsonSong = arrayResult.optJSONObject(pos);
                String id = jsonSong.optString("id");
                // Missing id, name, composer or genre become empty strings, not null.
                String name = jsonSong.optString("name");
                String composer = jsonSong.optString("composer");
                // Each URL field is the base prefix plus the relative path from the JSON; an
                // absent songUrl leaves only the prefix.
                String songUrl = "http://media-server.example" + jsonSong.optString("songUrl");
                jsonSong.optJSONArray("searchKeyword");
                // The raw updatedAt text goes to Util's ISO date parser; a missing value arrives
                // there as an empty string.
                String strUpdatedAt = jsonSong.optString("updatedAt");
                String beatUrl = "http://media-server.example" + jsonSong.optString("beatUrl");
                String genre = jsonSong.optString("genre");
                String imgUrl = "http://media-server.example" + jsonSong.optString("imgUrl");
                String lyricUrl = "http://media-server.example" + jsonSong.optString("lyricUrl");
                Date updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
                songObject.setId(id);
                songObject.setUpdatedAt(updatedAt);
                songObject.setName(name);
                songObject.setComposer(composer);
                songObject.setSongUrl(songUrl);
                songObject.setImgUrl(imgUrl);
                songObject.setBeatUrl(beatUrl);
                songObject.setGenre(genre);
                songObject.setLyricUrl(lyricUrl);
                // One SongObject is added per array entry, so the list length equals
                // arrayResult.length().
                listSongObject.add(songObject);

            }
        }
        return listSongObject;
    }

    @Override
    public ServiceType setType() {
        // Reports POST as the service type, as SearchRecord does.
        return ServiceType.POST;
    }

    /**
     * Receives the mapped songs; the list is empty when the response has no results.
     */
    public abstract void onDone(List<SongObject> listSongObject);

    /**
     * Called with the error text from onError.
     */
    public abstract void onFail(String result);
}
