/*
 * Sends new-account data as a PUT through BaseService and turns the reply into a User. A non-zero
 * errorCode sends errorMessage through onError to onFail. Otherwise the token and the nested user
 * fields of the "result" object are copied into a new User, which is passed to onSuccess.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreateAccount extends BaseService {
    public abstract void onFail(String error);

    public abstract void onSuccess(User user);

    public CreateAccount(Context context) {
        super(context);
    }

    public CreateAccount(Context context, String link) {
        super(context, link);
    }

    public CreateAccount(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    @Override
    public void onDone(String response) {
        Log.d("CreateAccount", response);
        try {
            JSONObject object = new JSONObject(response);
            // A missing errorCode reads as 0 through optInt, so that reply takes the success path.
            if (object.optInt("errorCode") != 0) {
                onError(object.optString("errorMessage"));
            } else {
                // getJSONObject throws when "result" is absent. The catch below then only prints
                // the trace, so neither onSuccess nor onFail runs.
                JSONObject result = object.getJSONObject("result");
                User user = getUser(result);
                onSuccess(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String response) {
        onFail(response);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.PUT;
    }

    /**
     * Expects the reply's result object to hold a "token" string and a "user" object. Absent
     * string fields become "" through optString.
     */
    private User getUser(JSONObject jsonObject) {
        User user = new User();

        String token = jsonObject.optString("token");
        JSONObject userObject = jsonObject.optJSONObject("user");
        JSONArray follwings = userObject.optJSONArray("following");
        JSONArray follwers = userObject.optJSONArray("followers");
        String id = userObject.optString("id");
        String username = userObject.optString("username");
        String email = userObject.optString("email");
        String avatarUrl = ApiLink.BASE_URL + userObject.optString("avatarUrl");
        List<String> following = Util.getInstance().convertArrayToList(follwings);
        List<String> followers = Util.getInstance().convertArrayToList(follwers);
        String description = userObject.optString("description");
        // Missing pepsiPoints reads as 0.
        int pepsiPoints = userObject.optInt("pepsiPoints");
        user.setAvatarUrl(avatarUrl);
        user.setUserName(username);
        user.setId(id);
        user.setEmail(email);
        user.setDescription(description);
        user.setPepsiPoints(pepsiPoints);
        user.setListFollowers(followers);
        user.setListFollowing(following);
        user.setToken(token);
        user.setCurrentUser(user);

        return user;
    }
}
