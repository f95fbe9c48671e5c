/*
 * Requests recommended users by POST and hands back lightweight User objects through onSuccess, or
 * passes the transport error to onFail.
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

public abstract class GetRecommendedUser extends BaseService {


    public GetRecommendedUser(Context cxt) {
        super(cxt);
    }

    public GetRecommendedUser(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetRecommendedUser(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    public abstract void onSuccess(List<User> list);

    public abstract void onFail(String error);

    @Override
    public void onDone(String result) {
        Log.e("GetRecommendedUser", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            // An absent or non-array "result" gives an empty list, and onSuccess still runs.
            List<User> listUser = getListUser(arrayResult);
            onSuccess(listUser);
        } catch (JSONException e) {
            // A malformed body only prints the stack trace, and no callback runs.
            e.printStackTrace();
        }
    }

    /**
     * Errors are passed to onFail.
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
     * Each entry becomes a new User with only id, username and avatar set, so these objects are
     * not full profiles. Every other field keeps whatever User starts with. The avatar is the
     * media host prefix plus the server path, or the prefix alone when the path is missing.
     */
    private List<User> getListUser(JSONArray arrayResult) {
        List<User> listUser = new ArrayList<>();
        if (arrayResult != null) {
            for (int i = 0; i < arrayResult.length(); i++) {
                User user = new User();
                JSONObject jsonUser = arrayResult.optJSONObject(i);
                String id = jsonUser.optString("id");
                String avatarUrl = "http://media.example" + jsonUser.optString("avatarUrl");
                String userName = jsonUser.optString("username");
                user.setId(id);
                user.setUserName(userName);
                user.setAvatarUrl(avatarUrl);
                listUser.add(user);
            }
        }
        return listUser;
    }
}
