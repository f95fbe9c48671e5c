/*
 * Turns the favorites response into SongObject values and hands them to the subclass.
 * onDone(String) parses the body, takes the "result" array, builds one SongObject per entry in
 * getListSong and passes the list to the abstract onDone(List). Transport errors go to the
 * abstract onFail instead. Requests are sent as POST.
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

public abstract class GetMyFavorite extends BaseService {


    public GetMyFavorite(Context cxt) {
        super(cxt);
    }

    public GetMyFavorite(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetMyFavorite(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    /**
     * Receives the parsed favorites. The list is never null, and it is empty when the response has
     * no "result" array.
     */
    public abstract void onDone(List<SongObject> songObjects);

    public abstract void onFail(String message);

    @Override
    public void onDone(String result) {
        Log.e("GetMyFavorite", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optJSONArray gives null when "result" is missing or is not an array, and getListSong
            // turns that null into an empty list rather than an error.
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<SongObject> listSongObject = getListSong(arrayResult);
            onDone(listSongObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are passed on to the subclass through onFail.
     */
    @Override
    public void onError(String eMsg) {
        onFail(eMsg);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

    /**
     * Builds the songs in the order the server sent them. A missing number reads as 0, a missing
     * flag as false and a missing string as empty, so a song with no "likeCount" shows 0 likes.
     */
    private List<SongObject> getListSong(JSONArray arrayResult) {
        List<SongObject> listSongObject = new ArrayList<>();
        if (arrayResult != null) {
            for (int i = 0; i < arrayResult.length(); i++) {
                SongObject songObject = new SongObject();
                JSONObject jsonSong = arrayResult.optJSONObject(i);
                JSONObject jsonCreatedBy = jsonSong.optJSONObject("createdBy");
                JSONArray arrayComment = jsonSong.optJSONArray("comments");
                int viewCount = jsonSong.optInt("viewCount");
                int likeCount = jsonSong.optInt("likeCount");
                String strUpdateAt = jsonSong.optString("updatedAt");
                // Each media URL is the fixed media host prefix followed by the server's path
                // string, so a missing path leaves the prefix alone.
                String imgUrl = "http://media.example" + jsonSong.optString("imgUrl");
                String fileUrl = "http://media.example" + jsonSong.optString("fileUrl");
                String name = jsonSong.optJSONObject("song").optString("name");
                String fileType = jsonSong.optString("fileType");
                String id = jsonSong.optString("id");
                boolean isLike = jsonSong.optBoolean("isLiked");
                boolean isPublic = jsonSong.optBoolean("isPublic");
                // Creator, date and comments are parsed by the shared Util helpers, the same ones
                // GetNotification uses for the songs in its notifications.
                User createdBy = Util.getInstance().getUser(jsonCreatedBy);
                Date updatedAt = Util.getInstance().stringToISODate(strUpdateAt);
                List<CommentObject> listComment = Util.getInstance().getListComment(arrayComment);
                String beatUrl = "http://media.example" + jsonSong.optString("beatUrl");
                songObject.setBeatUrl(beatUrl);
                songObject.setName(name);
                songObject.setFileUrl(fileUrl);
                songObject.setImgUrl(imgUrl);
                // The server's fileType value is stored as the song's file style.
                songObject.setFileStyle(fileType);
                songObject.setUpdatedAt(updatedAt);
                songObject.setTotalLike(likeCount);
                songObject.setPublic(isPublic);
                songObject.setLike(isLike);
                songObject.setTotalPlay(viewCount);
                songObject.setCreatedBy(createdBy);
                songObject.setListComment(listComment);
                songObject.setId(id);
                String lyricUrl = "http://media.example" + jsonSong.optString("lyricUrl");
                songObject.setLyricUrl(lyricUrl);
                listSongObject.add(songObject);
            }
        }
        return listSongObject;
    }
}
