/*
 * Parses the notification feed from a POST response into NotificationObject values and passes them
 * to onSuccess, while transport errors go to onFail. getListNotification walks the "result" array,
 * and for each entry the event type decides which payload is attached: a followed user, a song
 * built by getSongObject, or a duet invite built by getInviteObject. The fields every notification
 * shares (id, text, time, event type and the creator from the private getUser) are set after the
 * switch, whatever the type.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.InviteObject;
import com.vb.karaandroid.object.NotificationObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetNotification extends BaseService {

    public GetNotification(Context cxt) {
        super(cxt);
    }

    public GetNotification(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetNotification(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

    /**
     * Receives the notifications in server order. The list is empty when "result" is missing or is
     * not an array.
     */
    public abstract void onSuccess(List<NotificationObject> list);

    public abstract void onFail(String error);

    @Override
    public void onDone(String result) {
        Log.e("GetNotification", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<NotificationObject> list = getListNotification(arrayResult);
            onSuccess(list);
        } catch (JSONException e) {
            // Malformed JSON is only printed, and neither onSuccess nor onFail runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String eMsg) {
        onFail(eMsg);
    }

    /**
     * Each array entry yields exactly one NotificationObject, and only its payload depends on the
     * event type. A new event type therefore gets a payload by adding a case to the switch.
     */
    private List<NotificationObject> getListNotification(JSONArray arrayResult) {
        List<NotificationObject> listNotification = new ArrayList<>();
        if (arrayResult != null) {
            for (int i = 0; i < arrayResult.length(); i++) {
                NotificationObject notificationObject = new NotificationObject();
                JSONObject jsonNotification = arrayResult.optJSONObject(i);
                String id = jsonNotification.optString("id");
                String content = jsonNotification.optString("content");
                String strUpdateAt = jsonNotification.optString("updatedAt");
                JSONObject jsonUser = jsonNotification.optJSONObject("createdBy");
                // optString returns an empty string rather than null for a missing type, so the
                // String switch does not throw. An empty or unknown type matches no case, and that
                // notification carries no target, song or invite.
                String eventType = jsonNotification.optString("eventType");
                switch (eventType) {
                    case "follow":
                        // For a follow event the payload is the user under "target". It is parsed
                        // by Util's getUser, not by this class's own getUser.
                        User user = Util.getInstance().getUser(jsonNotification.optJSONObject("target"));
                        notificationObject.setTarget(user);
                        break;
                    // Likes, comments and new records all read the song from "record" with
                    // getSongObject. The three cases run the same code.
                    case "like":
                        SongObject songObject = getSongObject(jsonNotification.optJSONObject("record"));
                        notificationObject.setSongObject(songObject);
                        break;
                    case "comment":
                        songObject = getSongObject(jsonNotification.optJSONObject("record"));
                        notificationObject.setSongObject(songObject);
                        break;
                    case "new record":
                        songObject = getSongObject(jsonNotification.optJSONObject("record"));
                        notificationObject.setSongObject(songObject);
                        break;
                    case "invite duet":
                        // Invites also read "record", but they build an InviteObject instead of a
                        // SongObject.
                        notificationObject.setInviteObject(getInviteObject(jsonNotification.optJSONObject("record")));
                        break;
                }

                // The date string goes through Util's ISO parser. The creator comes from the local
                // getUser, which reads only id, username, avatar and email.
                Date updatedAt = Util.getInstance().stringToISODate(strUpdateAt);
                notificationObject.setContent(content);
                notificationObject.setId(id);
                notificationObject.setUser(getUser(jsonUser));
                notificationObject.setEventType(eventType);
                notificationObject.setUpdateAt(updatedAt);
                listNotification.add(notificationObject);
            }
        }

        return listNotification;
    }

    /**
     * Copies duet-invite fields from a record. Unlike getSongObject, the image and file URLs are
     * stored as the server sent them, without the media host prefix, and updatedAt stays a string
     * rather than a Date. Missing counts and a missing duetPart read as 0.
     */
    private InviteObject getInviteObject(JSONObject jsonSong) {
        InviteObject inviteObject = new InviteObject();
        inviteObject.setUserName(jsonSong.optJSONObject("createdBy").optString("username"));
        inviteObject.setUserAvatar(jsonSong.optJSONObject("createdBy").optString("avatarUrl"));
        inviteObject.setRecordDescription(jsonSong.optString("description"));
        inviteObject.setRecordId(jsonSong.optString("id"));
        inviteObject.setRecordImg(jsonSong.optString("imgUrl"));
        inviteObject.setSongName(jsonSong.optJSONObject("song").optString("name"));
        inviteObject.setRecordUrl(jsonSong.optString("fileUrl"));
        inviteObject.setLikeCount(jsonSong.optInt("likeCount"));
        inviteObject.setViewCount(jsonSong.optInt("viewCount"));
        inviteObject.setUpdatedDate(jsonSong.optString("updatedAt"));
        inviteObject.setDuetPart(jsonSong.optInt("duetPart"));
        // Only a file type of exactly "audio" sets voice-only to true.
        inviteObject.setVoiceOnly(jsonSong.optString("fileType").equals("audio"));
        // The entries of "singWith" are turned into a List of strings by Util.
        JSONArray jArray = jsonSong.optJSONArray("singWith");
        List<String> listSingWith = Util.getInstance().convertArrayToList(jArray);
        inviteObject.setSingWith(listSingWith);

        return inviteObject;
    }

    /**
     * Builds a fresh, minimal User for a notification's creator. The avatar gets the media host
     * prefix, so a missing avatar leaves only the prefix.
     */
    private User getUser(JSONObject jsonUser) {
        User user = new User();
        String id = jsonUser.optString("id");
        String username = jsonUser.optString("username");
        String avatarUrl = "http://media.example" + jsonUser.optString("avatarUrl");
        String email = jsonUser.optString("email");
        user.setId(id);
        user.setAvatarUrl(avatarUrl);
        user.setUserName(username);
        user.setEmail(email);

        return user;
    }

    /**
     * Uses the same mapping GetMyFavorite applies to each favorite. Paths get the media host
     * prefix, missing numbers read 0 and missing flags read false. Creator, date and comments come
     * from the Util helpers.
     */
    private SongObject getSongObject(JSONObject jsonSong) {
        SongObject songObject = new SongObject();
        JSONObject jsonCreatedBy = jsonSong.optJSONObject("createdBy");
        JSONArray arrayComment = jsonSong.optJSONArray("comments");
        int viewCount = jsonSong.optInt("viewCount");
        int likeCount = jsonSong.optInt("likeCount");
        String strUpdateAt = jsonSong.optString("updatedAt");
        String imgUrl = "http://media.example" + jsonSong.optString("imgUrl");
        String fileUrl = "http://media.example" + jsonSong.optString("fileUrl");
        String name = jsonSong.optJSONObject("song").optString("name");
        String fileType = jsonSong.optString("fileType");
        String id = jsonSong.optString("id");
        boolean isLike = jsonSong.optBoolean("isLiked");
        boolean isPublic = jsonSong.optBoolean("isPublic");
        User createdBy = Util.getInstance().getUser(jsonCreatedBy);
        Date updatedAt = Util.getInstance().stringToISODate(strUpdateAt);
        List<CommentObject> listComment = Util.getInstance().getListComment(arrayComment);
        String beatUrl = "http://media.example" + jsonSong.optString("beatUrl");
        songObject.setBeatUrl(beatUrl);
        String lyricUrl = "http://media.example" + jsonSong.optString("lyricUrl");
        songObject.setLyricUrl(lyricUrl);
        songObject.setName(name);
        songObject.setFileUrl(fileUrl);
        songObject.setImgUrl(imgUrl);
        songObject.setFileStyle(fileType);
        songObject.setUpdatedAt(updatedAt);
        songObject.setTotalLike(likeCount);
        songObject.setPublic(isPublic);
        songObject.setLike(isLike);
        songObject.setTotalPlay(viewCount);
        songObject.setCreatedBy(createdBy);
        songObject.setListComment(listComment);
        songObject.setId(id);

        return songObject;
    }

    private CommentObject setCommentObject(JSONObject jsonComment) {
        CommentObject commentObject = new CommentObject();
        String id = jsonComment.optString("id");
        commentObject.setId(id);

        return commentObject;
    }
}
