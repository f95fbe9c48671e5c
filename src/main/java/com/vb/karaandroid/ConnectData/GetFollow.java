/*
 * Turns a JSON response into a list of users for callers. onDone parses the text, pulls the
 * "result" array, builds one User per element with id, username and a host-prefixed avatar, and
 * hands the list to the subclass through onSuccess. Server errors pass straight to onFail, and
 * requests are sent as GET.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetFollow extends BaseService {
    public GetFollow(Context context) {
        super(context);
    }

    public GetFollow(Context context, String url) {
        super(context, url);
    }

    public GetFollow(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {
        Log.e("GetFollow", strData);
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
     * Returns an empty list, never null, when "result" is absent or not an array, so onSuccess can
     * iterate it without a check.
     */
    private List<User> getListUser(JSONArray arrayResult) {
        List<User> listUser = new ArrayList<>();
        if (arrayResult == null)
            return listUser;
        for (int i = 0; i < arrayResult.length(); i++) {
            User user = new User();
            JSONObject jsonUser = arrayResult.optJSONObject(i);
            String id = jsonUser.optString("id");
            // The server value is appended to the fixed host prefix, so "/avatars/7.png" becomes
            // the prefix followed by "/avatars/7.png".
            String avatarUrl = "http://music-host.example" + jsonUser.optString("avatarUrl");
            String userName = jsonUser.optString("username");
            user.setId(id);
            user.setUserName(userName);
            user.setAvatarUrl(avatarUrl);
            listUser.add(user);
        }
        return listUser;
    }

    public abstract void onFail(String error);

    public abstract void onSuccess(List<User> listUser);
}
