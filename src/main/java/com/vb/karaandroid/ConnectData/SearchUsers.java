/*
 * Parses a JSON user-search response into User objects. onDone(String) reads the "result" array,
 * and getListUser builds each User from its id, username, avatar URL, points and the follower and
 * following lists. The finished list goes to the abstract onSuccess, and error text goes to
 * onFail. Here the callbacks are named onSuccess and onFail, not onDone as in the song searches.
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

public abstract class SearchUsers extends BaseService {


    public SearchUsers(Context context) {
        super(context);
    }

    public SearchUsers(Context mContext, String url) {
        super(mContext, url);
    }

    public SearchUsers(Context mContext, String url, JSONObject jsonOject) {
        super(mContext, url, jsonOject);
    }

    @Override
    public void onDone(String result) {
        Log.e("SearchUsers",result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "result" array gives null and, through getListUser, an empty user list.
            JSONArray arrayResult = jsonObject.optJSONArray("result");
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

    private List<User> getListUser(JSONArray arrayResult) {
        List<User> listUser = new ArrayList<>();
        if (arrayResult != null) {
            for (int pos = 0; pos < arrayResult.length(); pos++) {
                JSONObject jsonUser = arrayResult.optJSONObject(pos);
                // These arrays are null when the keys are absent and go to Util.convertArrayToList
                // as they are.
                JSONArray arrayFollowing = jsonUser.optJSONArray("following");
                JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
                User user = new User();
                String id = jsonUser.optString("id");
                String userName = jsonUser.optString("username");
                // The avatar path is appended to the media base, so a missing avatarUrl leaves
                // only the base string.
                String avatarUrl = "http://media-server.example" + jsonUser.optString("avatarUrl");
                List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
                List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
                // A missing or non-numeric points value becomes 0.
                int pepsiPoints = jsonUser.optInt("pepsiPoints");
                user.setAvatarUrl(avatarUrl);
                user.setUserName(userName);
                user.setId(id);
                user.setPepsiPoints(pepsiPoints);
                user.setListFollowers(listFollowers);
                user.setListFollowing(listFollowing);
                // Users keep the order of the response array.
                listUser.add(user);
            }
        }
        return listUser;
    }

    @Override
    public ServiceType setType() {
        // Reports POST as the service type, like the search classes.
        return ServiceType.POST;
    }
    public abstract void onFail(String results);
    /**
     * Receives the users in response order, possibly none.
     */
    public abstract void onSuccess(List<User> listUser);

}
