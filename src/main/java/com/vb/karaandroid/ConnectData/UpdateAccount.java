/*
 * Turns the server's reply to an account update into the cached current user and reports the
 * outcome through two abstract callbacks that the caller implements. onDone parses the reply. A
 * nonzero errorCode goes through onError to onFail with the server's errorMessage. Otherwise the
 * result object is merged into the current user by getUser, and that user is passed to onSuccess.
 * Requests of this kind are tagged POST.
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

public abstract class UpdateAccount extends BaseService {

    public UpdateAccount(Context context) {
        super(context);
    }

    public UpdateAccount(Context context, String url) {
        super(context, url);
    }

    public UpdateAccount(Context context, String url, JSONObject jsonObject) {
        super(context, url, jsonObject);
    }

    @Override
    public void onDone(String result) {
        Log.d("CreateAccount", result);
        try {
            JSONObject jsonObject = new JSONObject(result);

            // optInt yields 0 when errorCode is absent, so a reply without that key is treated as
            // success.
            if (jsonObject.optInt("errorCode") != 0) {
                onError(jsonObject.optString("errorMessage"));
            } else {
                // A missing or non-object result throws JSONException, which lands in the catch
                // below instead of reaching onSuccess.
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                User user = getUser(jsonResult);

                onSuccess(user);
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
        return ServiceType.POST;
    }

    /**
     * Writes into the instance returned by User.getCurrentUser rather than a new User, so every
     * field set here replaces that shared user's value. Absent string keys become empty strings
     * through optString, and absent pepsiPoints becomes 0.
     */
    private User getUser(JSONObject jsonUser) {
        User user = User.getCurrentUser(context);

        JSONArray arrayFollowing = jsonUser.optJSONArray("following");
        JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
        JSONArray arrayFavorite = jsonUser.optJSONArray("favoriteType");

        String id = jsonUser.optString("id");
        String userName = jsonUser.optString("username");
        // The server sends a relative avatar path, so a fixed host is prefixed to it; if avatarUrl
        // is missing, only the host remains.
        String avatarUrl = "http://media-service.example" + jsonUser.optString("avatarUrl");
        String phoneNumber = jsonUser.optString("phoneNumber");


        List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
        List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
        List<String> listFavorite = Util.getInstance().convertArrayToList(arrayFavorite);
        String description = jsonUser.optString("description");
        int pepsiPonits = jsonUser.optInt("pepsiPoints");

        user.setAvatarUrl(avatarUrl);
        user.setUserName(userName);
        user.setId(id);
        user.setDescription(description);
        user.setPepsiPoints(pepsiPonits);
        user.setPhoneNumber(jsonUser.optString("phoneNumber"));
        user.setListFollowers(listFollowers);
        user.setListGenresType(listFavorite);
        user.setListFollowing(listFollowing);


        return user;
    }

    public abstract void onSuccess(User user);

    public abstract void onFail(String errorString);
}
