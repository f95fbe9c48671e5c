/*
 * Parses a feed response into FriendFeedObject items and passes them to the subclass's onSuccess,
 * with onError mapped to onFail and GET as the request type. onDone reads the "result" array, and
 * getListFriendFeed walks it. For each entry it builds the author with getCreatedBy, the song with
 * getSong and the original record with Util.parseSongObject, and it gets the comments and dates
 * from the Util singleton. The author and original-record objects are shared between each feed
 * item and its song, so a later change made through one is seen through the other.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.FriendFeedObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetFriendFeed extends BaseService {
    public GetFriendFeed(Context context) {
        super(context);
    }

    public GetFriendFeed(Context context, String url) {
        super(context, url);
    }

    public GetFriendFeed(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    /**
     * Receives the raw response text and parses every entry before calling onSuccess, so callers
     * get the whole feed in a single call.
     */
    @Override
    public void onDone(String strData) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            if (jsonObject != null) {
                JSONArray jsonResult = jsonObject.optJSONArray("result");
                List<FriendFeedObject> listFriendFeed = getListFriendFeed(jsonResult);
                onSuccess(listFriendFeed);
            }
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
        return ServiceType.GET;
    }

    /**
     * Builds one FriendFeedObject per element of the result array and keeps server order, and a
     * null array gives an empty list. Precondition: each entry holds "createdBy", "song" and
     * "orgRecord" objects, because the orgRecord id lookup, getCreatedBy and getSong dereference
     * them directly.
     */
    private List<FriendFeedObject> getListFriendFeed(JSONArray jsonResult) {
        List<FriendFeedObject> listFriendFeed = new ArrayList<>();
        if (jsonResult != null)
            for (int i = 0; i < jsonResult.length(); i++) {
                FriendFeedObject friendFeedObject = new FriendFeedObject();
                JSONObject jsonFriendFeed = jsonResult.optJSONObject(i);
                JSONObject jsonUser = jsonFriendFeed.optJSONObject("createdBy");
                JSONObject jsonSong = jsonFriendFeed.optJSONObject("song");
                JSONObject jsonOrg = jsonFriendFeed.optJSONObject("orgRecord");
                JSONArray arrayComment = jsonFriendFeed.optJSONArray("comments");

                String id = jsonFriendFeed.optString("id");
                String description = jsonFriendFeed.optString("description");
                // File, image and share paths are always joined to the fixed host prefix, unlike
                // avatars in getCreatedBy, which are kept when already absolute.
                String fileUrl = "http://music-host.example" + jsonFriendFeed.optString("fileUrl");
                String imgUrl = "http://music-host.example" + jsonFriendFeed.optString("imgUrl");
                // The opt getters read missing numbers as 0 and missing flags as false, so an
                // absent count or flag never throws.
                int commentCount = jsonFriendFeed.optInt("commentCount");
                String fileType = jsonFriendFeed.optString("fileType");
                String shareUrl = "http://music-host.example" + jsonFriendFeed.optString("shareUrl");
                jsonFriendFeed.optString("beatUrl");
                boolean isDuet = jsonFriendFeed.optBoolean("isDuet");
                int viewCount = jsonFriendFeed.optInt("viewCount");
                int likeCount = jsonFriendFeed.optInt("likeCount");
                int duetPart = jsonFriendFeed.optInt("duetPart");
                boolean isPublic = jsonFriendFeed.optBoolean("isPublic");
                boolean isLiked = jsonFriendFeed.optBoolean("isLiked");
                String orgId = jsonOrg.optString("id");
                // a record built on an original record is not shown as a duet invite
                if (orgId != null && orgId.length() > 0) {
                    isDuet = false;
                }
                SongObject orgSongObject = Util.parseSongObject(jsonOrg);
                // createdBy is a single User instance that is attached to both the song and the
                // feed item below.
                User createdBy = getCreatedBy(jsonUser);
                SongObject songObject = getSong(jsonSong);
                songObject.setCreatedBy(createdBy);
                // orgSongObject is stored on the song here and again on the feed item below as the
                // same instance.
                songObject.setOrgRecord(orgSongObject);
                // Like state, share URL and image URL are set on the song as well as on the feed
                // item, so both carry the same values.
                songObject.setLike(isLiked);
                songObject.setShareUrl(shareUrl);
                songObject.setImgUrl(imgUrl);
                // Comment parsing and the conversion of both timestamp strings to Date are done by
                // the Util singleton.
                List<CommentObject> listComment = Util.getInstance().getListComment(arrayComment);
                String strCreatedAt = jsonFriendFeed.optString("createdAt");
                String strUpdatedAt = jsonFriendFeed.optString("updatedAt");
                Date createdAt = Util.getInstance().stringToISODate(strCreatedAt);
                Date updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
                friendFeedObject.setId(id);
                friendFeedObject.setFileType(fileType);
                friendFeedObject.setDuet(isDuet);
                friendFeedObject.setViewCount(viewCount);
                friendFeedObject.setPublic(isPublic);
                friendFeedObject.setLikeCount(likeCount);
                friendFeedObject.setDescription(description);
                friendFeedObject.setSongObject(songObject);
                friendFeedObject.setCreateBy(createdBy);
                friendFeedObject.setCreatedAt(createdAt);
                friendFeedObject.setShareUrl(shareUrl);
                friendFeedObject.setImgUrl(imgUrl);
                friendFeedObject.setUpdatedAt(updatedAt);
                friendFeedObject.setFileUrl(fileUrl);
                friendFeedObject.setCommentCount(commentCount);
                friendFeedObject.setListComment(listComment);
                friendFeedObject.setLike(isLiked);
                friendFeedObject.setDuetPart(duetPart);
                friendFeedObject.setOrgSong(orgSongObject);
                listFriendFeed.add(friendFeedObject);
            }
        return listFriendFeed;
    }

    private FriendFeedObject getFeedObject(JSONObject jsonFriendFeed) {
        if (jsonFriendFeed == null)
            return null;
        FriendFeedObject friendFeedObject = new FriendFeedObject();
        JSONObject jsonUser = jsonFriendFeed.optJSONObject("createdBy");
        JSONObject jsonSong = jsonFriendFeed.optJSONObject("song");
        JSONObject jsonOrg = jsonFriendFeed.optJSONObject("orgRecord");
        JSONArray arrayComment = jsonFriendFeed.optJSONArray("comments");
        String id = jsonFriendFeed.optString("id");
        String description = jsonFriendFeed.optString("description");
        String fileUrl = "http://music-host.example" + jsonFriendFeed.optString("fileUrl");
        String imgUrl = "http://music-host.example" + jsonFriendFeed.optString("imgUrl");
        int commentCount = jsonFriendFeed.optInt("commentCount");
        String fileType = jsonFriendFeed.optString("fileType");
        String shareUrl = "http://music-host.example" + jsonFriendFeed.optString("shareUrl");
        jsonFriendFeed.optString("beatUrl");
        boolean isDuet = jsonFriendFeed.optBoolean("isDuet");
        int viewCount = jsonFriendFeed.optInt("viewCount");
        int likeCount = jsonFriendFeed.optInt("likeCount");
        int duetPart = jsonFriendFeed.optInt("duetPart");
        boolean isPublic = jsonFriendFeed.optBoolean("isPublic");
        boolean isLiked = jsonFriendFeed.optBoolean("isLiked");
        String orgId = jsonOrg.optString("id");
        if (orgId != null && orgId.length() > 0) {
            isDuet = false;
        }
        SongObject orgSongObject = Util.parseSongObject(jsonOrg);
        User createdBy = getCreatedBy(jsonUser);
        SongObject songObject = getSong(jsonSong);
        songObject.setCreatedBy(createdBy);
        songObject.setOrgRecord(orgSongObject);
        List<CommentObject> listComment = Util.getInstance().getListComment(arrayComment);
        String strCreatedAt = jsonFriendFeed.optString("createdAt");
        String strUpdatedAt = jsonFriendFeed.optString("updatedAt");
        Date createdAt = Util.getInstance().stringToISODate(strCreatedAt);
        Date updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
        friendFeedObject.setId(id);
        friendFeedObject.setFileType(fileType);
        friendFeedObject.setDuet(isDuet);
        friendFeedObject.setViewCount(viewCount);
        friendFeedObject.setPublic(isPublic);
        friendFeedObject.setLikeCount(likeCount);
        friendFeedObject.setDescription(description);
        friendFeedObject.setSongObject(songObject);
        friendFeedObject.setCreateBy(createdBy);
        friendFeedObject.setCreatedAt(createdAt);
        friendFeedObject.setShareUrl(shareUrl);
        friendFeedObject.setImgUrl(imgUrl);
        friendFeedObject.setUpdatedAt(updatedAt);
        friendFeedObject.setFileUrl(fileUrl);
        friendFeedObject.setCommentCount(commentCount);
        friendFeedObject.setListComment(listComment);
        friendFeedObject.setLike(isLiked);
        friendFeedObject.setDuetPart(duetPart);
        friendFeedObject.setOrgSong(orgSongObject);
        return friendFeedObject;
    }

    /**
     * Builds a User from an author object: id, username, avatar, a points value and the follower
     * and following lists, which the Util singleton converts to string lists.
     */
    private User getCreatedBy(JSONObject jsonUser) {
        User user = new User();
        JSONArray arrayFollowing = jsonUser.optJSONArray("following");
        JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
        String id = jsonUser.optString("id");
        String userName = jsonUser.optString("username");
        String avatarUrl;
        // absolute avatar URLs are kept, relative ones get the host prefix
        if (jsonUser.optString("avatarUrl").toLowerCase().contains("http")) {
            // The value is lower-cased before the match, so a URL starting with "HTTPS" is also
            // kept unchanged.
            avatarUrl = jsonUser.optString("avatarUrl");
        } else
            avatarUrl = "http://music-host.example" + jsonUser.optString("avatarUrl");

        List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
        List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
        // The points value falls back to 0 through optInt when the field is absent.
        int pepsiPoints = jsonUser.optInt("pepsiPoints");
        user.setAvatarUrl(avatarUrl);
        user.setUserName(userName);
        user.setId(id);
        user.setPepsiPoints(pepsiPoints);
        user.setListFollowers(listFollowers);
        user.setListFollowing(listFollowing);
        return user;
    }

    /**
     * Copies id, name, composer and genre as given and joins the song, beat and lyric paths to the
     * fixed host prefix.
     */
    private SongObject getSong(JSONObject jsonSong) {
        SongObject songObject = new SongObject();
        String id = jsonSong.optString("id");
        String name = jsonSong.optString("name");
        String composer = jsonSong.optString("composer");
        String genre = jsonSong.optString("genre");
        String songUrl = "http://music-host.example" + jsonSong.optString("songUrl");
        String beatUrl = "http://music-host.example" + jsonSong.optString("beatUrl");
        String lyricUrl = "http://music-host.example" + jsonSong.optString("lyricUrl");
        songObject.setId(id);
        songObject.setComposer(composer);
        songObject.setGenre(genre);
        songObject.setName(name);
        songObject.setSongUrl(songUrl);
        songObject.setBeatUrl(beatUrl);
        songObject.setLyricUrl(lyricUrl);
        return songObject;
    }

    /**
     * Called with the error text that the base service passes to onError.
     */
    public abstract void onFail(String error);

    /**
     * Called once per parsed response with the feed items in server order, and the list may be
     * empty.
     */
    public abstract void onSuccess(List<FriendFeedObject> listFriendFeed);
}
