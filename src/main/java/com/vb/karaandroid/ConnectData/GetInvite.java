/*
 * Parses a list of duet invites into InviteObject items and passes them to the subclass's
 * onDone(List) overload. Server errors and a top-level JSON parse failure go to onFail, and the
 * request type is POST. getListSong reads each entry with strict getters, so every field it sets
 * must be present with the right type.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.object.InviteObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetInvite extends BaseService {
    public GetInvite(Context context) {
        super(context);
    }

    public GetInvite(Context context, String url) {
        super(context, url);
    }

    public GetInvite(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {
        Log.e("GetMyRecord", strData);
        try {
            JSONObject object = new JSONObject(strData);
            JSONArray arrayResult = object.optJSONArray("result");
            List<InviteObject> listSongObject = getListSong(arrayResult);
            onDone(listSongObject);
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
        return ServiceType.POST;
    }

    /**
     * Returns an empty list when "result" is missing. Fields are set in order, so when a getter
     * throws, the entry keeps only the fields set before that point and is still added to the
     * list.
     */
    private List<InviteObject> getListSong(JSONArray arrayResult) {
        List<InviteObject> listInviteObject = new ArrayList<>();
        if (arrayResult == null)
            return listInviteObject;
        for (int i = 0; i < arrayResult.length(); i++) {
            InviteObject inviteObject = new InviteObject();
            JSONObject jsonSong = arrayResult.optJSONObject(i);
            try {
                // Author name and avatar come from the nested "createdBy" object, and song name
                // and lyric URL come from "song". All URLs are stored exactly as sent, without the
                // host prefix that the other parsers add.
                inviteObject.setUserName(jsonSong.getJSONObject("createdBy").getString("username"));
                inviteObject.setUserAvatar(jsonSong.getJSONObject("createdBy").getString("avatarUrl"));
                inviteObject.setRecordDescription(jsonSong.getString("description"));
                inviteObject.setRecordId(jsonSong.getString("id"));
                inviteObject.setRecordImg(jsonSong.getString("imgUrl"));
                inviteObject.setSongName(jsonSong.getJSONObject("song").getString("name"));
                inviteObject.setRecordUrl(jsonSong.getString("fileUrl"));
                inviteObject.setLikeCount(jsonSong.getInt("likeCount"));
                inviteObject.setViewCount(jsonSong.getInt("viewCount"));
                inviteObject.setUpdatedDate(jsonSong.getString("updatedAt"));
                inviteObject.setDuetPart(jsonSong.getInt("duetPart"));
                // Voice-only is true exactly when fileType equals "audio"; any other value, such
                // as "video", gives false.
                inviteObject.setVoiceOnly(jsonSong.getString("fileType").equals("audio"));
                inviteObject.setLyricUrl(jsonSong.getJSONObject("song").getString("lyricUrl"));

                ArrayList<String> listSingWith = new ArrayList<>();
                // Each singWith element is stored through toString, so plain ids and nested
                // objects both end up as strings.
                JSONArray jArray = jsonSong.getJSONArray("singWith");
                if (jArray != null) {
                    for (int j = 0; j < jArray.length(); j++) {
                        listSingWith.add(jArray.get(j).toString());
                    }
                }
                inviteObject.setSingWith(listSingWith);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            listInviteObject.add(inviteObject);
        }
        return listInviteObject;
    }

    /**
     * Receives the parsed invites in server order, including any entries that were only partly
     * filled.
     */
    public abstract void onDone(List<InviteObject> listInviteObject);

    public abstract void onFail(String error);
}
