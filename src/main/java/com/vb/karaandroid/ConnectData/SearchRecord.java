/*
 * Turns a JSON search response of recorded songs into SongObject values for a subclass.
 * onDone(String) parses the text and takes its "result" array. getListSong builds one SongObject
 * per entry, with the creator, comments, likes and plays, and the finished list goes to the
 * abstract onDone(List). onError hands the error text unchanged to onFail. Subclasses supply both
 * callbacks, and setType reports POST as the service type.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchRecord extends BaseService {


    public SearchRecord(Context context) {
        super(context);
    }

    public SearchRecord(Context mContext, String url) {
        super(mContext, url);
    }

    public SearchRecord(Context mContext, String url, JSONObject jsonOject) {
        super(mContext, url, jsonOject);
    }

    @Override
    public void onDone(String result) {
        // Logs the whole raw body at error level under the SearchRecord tag, whatever its size.
        Log.e("SearchRecord", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optJSONArray gives null when "result" is absent or is not an array; getListSong then
            // returns an empty list, so the subclass still gets onDone with no songs.
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<SongObject> listSongObject = getListSong(arrayResult);
            onDone(listSongObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    /**
     * Returns an empty list, never null. A missing "song" object gives an empty name. A null
     * array entry throws NullPointerException, and this catch does not stop it.
     */
    private List<SongObject> getListSong(JSONArray arrayResult) {
        List<SongObject> listSongObject = new ArrayList<>();
        if (arrayResult != null) {
            for (int pos = 0; pos < arrayResult.length(); pos++) {
                SongObject songObject = new SongObject();
                JSONObject jsonSong = arrayResult.optJSONObject(pos);
                // createdBy and comments are null when missing and are passed as they are to the
                // Util helpers further down.
                JSONObject jsonCreatedBy = jsonSong.optJSONObject("createdBy");
                JSONArray arrayComment = jsonSong.optJSONArray("comments");
                // By the org.json opt defaults, a missing count becomes 0 and a missing isLiked
                // becomes false.
                int viewCount = jsonSong.optInt("viewCount");
                int likeCount = jsonSong.optInt("likeCount");
                String strUpdateAt = jsonSong.optString("updatedAt");
                // Relative paths are joined to the media server base, so imgUrl "/img/1.jpg"
                // becomes base + "/img/1.jpg". A missing key gives optString's empty string,
                // leaving just the base, never an empty URL.
                String imgUrl = "http://media-server.example" + jsonSong.optString("imgUrl");
                String fileUrl = "http://media-server.example" + jsonSong.optString("fileUrl");
                JSONObject jsonNestedSong = jsonSong.optJSONObject("song");
                String name = jsonNestedSong != null ? jsonNestedSong.optString("name") : "";
                String fileType = jsonSong.optString("fileType");
                String id = jsonSong.optString("id");
                boolean isLike = jsonSong.optBoolean("isLiked");
                User createdBy = Util.getInstance().getUser(jsonCreatedBy);
                Date updatedAt = Util.getInstance().stringToISODate(strUpdateAt);
                List<CommentObject> listComment = Util.getInstance().getListComment(arrayComment);

                // beatUrl and lyricUrl get the same base prefix as the image and file URLs.
                String beatUrl = "http://media-server.example" + jsonSong.optString("beatUrl");
                songObject.setBeatUrl(beatUrl);
                String lyricUrl = "http://media-server.example" + jsonSong.optString("lyricUrl");
                songObject.setLyricUrl(lyricUrl);
                songObject.setName(name);
                songObject.setFileUrl(fileUrl);
                songObject.setImgUrl(imgUrl);
                // The JSON fileType is stored as the file style; below, viewCount becomes total
                // plays and likeCount total likes.
                songObject.setFileStyle(fileType);
                songObject.setUpdatedAt(updatedAt);
                songObject.setTotalLike(likeCount);
                songObject.setLike(isLike);
                songObject.setTotalPlay(viewCount);
                songObject.setCreatedBy(createdBy);
                songObject.setListComment(listComment);
                songObject.setId(id);
                // Songs keep the order of the JSON array.
                listSongObject.add(songObject);

            }
        }
        return listSongObject;

    }

    @Override
    public ServiceType setType() {
        // The same POST type is used by every service in this package that is shown.
        return ServiceType.POST;
    }

    /**
     * Receives the parsed songs in response order, possibly an empty list.
     */
    public abstract void onDone(List<SongObject> listSongObject);

    /**
     * Receives the error text exactly as onError got it.
     */
    public abstract void onFail(String result);

}
