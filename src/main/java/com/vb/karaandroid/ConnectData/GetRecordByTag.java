/*
 * Sends a POST request and turns each element of the response's "result" array into a
 * HotRecordingObject with its creator, song, comments, counters and media URLs. onDone parses the
 * body, and getListHotRecord walks the array, calling getCreatedBy and getSong for the nested
 * objects. The finished list then goes to onSuccess. A record also gets a second user, taken from
 * its original record, when the inherited jsonObject field holds the special tag value. Transport
 * errors reach onFail, and a JSON parse error is only printed.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.HotRecordingObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetRecordByTag extends BaseService {
    public GetRecordByTag(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public GetRecordByTag(Context context, String uri) {
        super(context, uri);
    }

    public GetRecordByTag(Context context) {
        super(context);
    }

    @Override
    public void onDone(final String strResult) {
        Log.e("GetRecordByTag",strResult);
        // Logs the inherited jsonObject field. Inside the try block below, a local of the same
        // name holds the parsed response and hides the field.
        Log.e("TAG",jsonObject.toString());


        try {
            JSONObject jsonObject = new JSONObject(strResult);
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            List<HotRecordingObject> listHotRecord = getListHotRecord(jsonArray);
            onSuccess(listHotRecord);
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
    /**
     * Returns an empty list when "result" is absent. Each element must contain "createdBy" and
     * "song" objects, because getCreatedBy and getSong read from them directly.
     */
    private List<HotRecordingObject> getListHotRecord(JSONArray arrayResult) {
        List<HotRecordingObject> listHotRecord = new ArrayList<>();
        if(arrayResult!=null){
            for (int i = 0; i < arrayResult.length(); i++) {
                JSONObject jsonHotRecord = arrayResult.optJSONObject(i);
                JSONObject jsonUser = jsonHotRecord.optJSONObject("createdBy");
                JSONObject jsonSong = jsonHotRecord.optJSONObject("song");
                JSONArray arrayComment = jsonHotRecord.optJSONArray("comments");
                // user2 starts as an empty User, so records outside the special tag still get a
                // non-null second user.
                User user2 = new User();
                // Here jsonObject is the inherited field, not the response parsed in onDone. For
                // the matching tag, the second user is the creator of the record's "orgRecord".
                if(jsonObject.optString("tag").equals("Hát với thần tượng")){
                     JSONObject jsonUser2 = jsonHotRecord.optJSONObject("orgRecord").optJSONObject("createdBy");
                    user2 = getCreatedBy(jsonUser2);
                }
                // Each media path from the response is appended to the fixed media host prefix to
                // form a full URL.
                String imgUrl = "http://media.example" + jsonHotRecord.optString("imgUrl");
                String id = jsonHotRecord.optString("id");
                String fileUrl = "http://media.example" + jsonHotRecord.optString("fileUrl");
                String strUpdatedAt = jsonHotRecord.optString("updatedAt");
                String shareUrl = "http://media.example" + jsonHotRecord.optString("shareUrl");
                // Converted from the timestamp string by Util.stringToISODate.
                Date updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
                int viewCount = jsonHotRecord.optInt("viewCount");
                String fileType = jsonHotRecord.optString("fileType");
                int likeCount = jsonHotRecord.optInt("likeCount");
                boolean isLiked = jsonHotRecord.optBoolean("isLiked");
                SongObject songObject = getSong(jsonSong);
                User user = getCreatedBy(jsonUser);
                List<CommentObject> listComment = Util.getInstance().getListComment(arrayComment);
                HotRecordingObject hotRecordingObject = new HotRecordingObject();
                hotRecordingObject.setImgUrl(imgUrl);
                hotRecordingObject.setId(id);
                hotRecordingObject.setLiked(isLiked);
                hotRecordingObject.setFileUrl(fileUrl);
                hotRecordingObject.setListComment(listComment);
                hotRecordingObject.setFileType(fileType);
                hotRecordingObject.setUpdatedAt(updatedAt);
                hotRecordingObject.setViewCount(viewCount);
                hotRecordingObject.setLikeCount(likeCount);
                hotRecordingObject.setUser(user);
                hotRecordingObject.setUser2(user2);
                hotRecordingObject.setSongObject(songObject);
                hotRecordingObject.setShareUrl(shareUrl);
                listHotRecord.add(hotRecordingObject);
            }
        }
        return listHotRecord;
    }

    /**
     * Builds a User from only id, username and avatar, with the avatar path prefixed by the media
     * host. No other user fields are set here.
     */
    private User getCreatedBy(JSONObject jsonUser) {
        String id = jsonUser.optString("id");
        String avatarUrl = "http://media.example" + jsonUser.optString("avatarUrl");
        String userName = jsonUser.optString("username");
        User user = new User();
        user.setId(id);
        user.setUserName(userName);
        user.setAvatarUrl(avatarUrl);
        return user;
    }

    /**
     * Maps a song object to a SongObject. The song, beat and lyric paths get the media host
     * prefix, and both timestamps are parsed through Util.
     */
    private SongObject getSong(JSONObject jsonSong) {
        SongObject songObject = new SongObject();
        String id = jsonSong.optString("id");
        String name = jsonSong.optString("name");
        String composer = jsonSong.optString("composer");
        String genre = jsonSong.optString("genre");
        String songUrl = "http://media.example" + jsonSong.optString("songUrl");
        jsonSong.optJSONArray("searchKeyword");
        String strCreatedAt = jsonSong.optString("createdAt");
        String strUpdatedAt = jsonSong.optString("updatedAt");
        boolean isPublic = jsonSong.optBoolean("isPublic");
        Date createdAt = Util.getInstance().stringToISODate(strCreatedAt);
        Date updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
        String beatUrl = "http://media.example" + jsonSong.optString("beatUrl");
        songObject.setBeatUrl(beatUrl);
        songObject.setId(id);
        songObject.setComposer(composer);
        songObject.setGenre(genre);
        songObject.setName(name);
        songObject.setSongUrl(songUrl);
        songObject.setPublic(isPublic);
        String lyricUrl = "http://media.example" + jsonSong.optString("lyricUrl");
        songObject.setLyricUrl(lyricUrl);
        songObject.setCreatedAt(createdAt);
        songObject.setUpdatedAt(updatedAt);
        return songObject;
    }

    /**
     * Receives the list in response order, and it may be empty.
     */
    public abstract void onSuccess(List<HotRecordingObject> listHotRecord);

    public abstract void onFail(String error);

}
