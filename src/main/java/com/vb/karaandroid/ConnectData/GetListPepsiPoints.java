/*
 * Parses a points ranking into users and passes them to onSuccess, with onError mapped to onFail
 * and GET as the request type. getListUser reads each entry's id, username, avatar, both point
 * counts and its follower and following lists.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetListPepsiPoints extends BaseService {
    public GetListPepsiPoints(Context context) {
        super(context);
    }

    public GetListPepsiPoints(Context context, String url) {
        super(context, url);
    }

    public GetListPepsiPoints(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {
        Log.e("GetListPepsiPoints", strData);
        try {
            JSONObject object = new JSONObject(strData);
            JSONArray arrayResult = object.optJSONArray("result");
            List<User> listUser = getListUser(arrayResult);
            onSuccess(listUser);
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
     * Keeps server order and returns an empty list when "result" is absent.
     */
    private List<User> getListUser(JSONArray arrayResult) {
        List<User> listUser = new ArrayList<>();
        if (arrayResult == null)
            return listUser;
        for (int i = 0; i < arrayResult.length(); i++) {
            JSONObject jsonUser = arrayResult.optJSONObject(i);
            JSONArray arrayFollowing = jsonUser.optJSONArray("following");
            JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
            User user = new User();
            String id = jsonUser.optString("id");
            String userName = jsonUser.optString("username");
            String avatarUrl;
            // Absolute avatar URLs, matched case-insensitively on "http", are kept as sent.
            // Relative paths such as "/a/7.png" get the fixed host prefix, the same rule the feed
            // parser applies to authors.
            if (jsonUser.optString("avatarUrl").toLowerCase().contains("http")) {
                avatarUrl = jsonUser.optString("avatarUrl");
            } else
                avatarUrl = "http://music-host.example" + jsonUser.optString("avatarUrl");
            // The Util singleton turns the following and follower arrays into string lists.
            List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
            List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
            // Both point values fall back to 0 through optInt when absent, and unlike the feed
            // author parser this one also stores the total.
            int pepsiPoints = jsonUser.optInt("pepsiPoints");
            int totalPoints = jsonUser.optInt("totalPoints");
            user.setTotalPoints(totalPoints);
            user.setAvatarUrl(avatarUrl);
            user.setUserName(userName);
            user.setId(id);
            user.setPepsiPoints(pepsiPoints);
            user.setListFollowers(listFollowers);
            user.setListFollowing(listFollowing);
            listUser.add(user);
        }
        return listUser;
    }

    public abstract void onFail(String error);

    /**
     * Receives the users in server order, and the list may be empty.
     */
    public abstract void onSuccess(List<User> listUser);
}
