/*
 * Posts login credentials and turns the reply into a User. onDone reads "errorCode", and any
 * non-zero value sends "errorMessage" to onFail. A zero code, or a missing one since optInt then
 * gives 0, leads to getUser on the "result" object and then onSuccess. Transport errors also go to
 * onFail, and a JSON parse error is only printed.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Login extends BaseService {
    public Login(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public Login(Context context, String uri) {
        super(context, uri);
    }

    public Login(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            int errorCode = jsonObject.optInt("errorCode");
            if(errorCode!=0){
                String errorMessage = jsonObject.optString("errorMessage");
                onFail(errorMessage);
            }else{
                // getJSONObject throws when "result" is missing, which lands in the catch below
                // without calling either callback.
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
     * Expects "result" to hold a "token" and a "user" object. The token comes from the outer
     * level, while the profile fields, the follower and following id lists and the point totals
     * come from the nested user.
     */
    private User getUser(JSONObject jsonResult) {
        User user = new User();
        String token = jsonResult.optString("token");
        JSONObject jsonUser = jsonResult.optJSONObject("user");
        JSONArray arrayFollowing = jsonUser.optJSONArray("following");
        JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
        String id = jsonUser.optString("id");
        String userName = jsonUser.optString("username");
        // The avatar path is appended to the fixed media host prefix.
        String avatarUrl = "http://media.example" + jsonUser.optString("avatarUrl");
        // Follower and following arrays become string lists through Util.
        List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
        List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
        String description = jsonUser.optString("description");
        String email = jsonUser.optString("email");
        String phoneNumber = jsonUser.optString("phoneNumber");
        String inviteCode = jsonUser.optString("inviteCode");
        // Any missing point field becomes 0 through optInt.
        int pepsiPoints = jsonUser.optInt("pepsiPoints");
        int totalPoints = jsonUser.optInt("totalPoints");
        int singPoints = jsonUser.optInt("singPoints");
        int socialPoints = jsonUser.optInt("socialPoints");
        int invitePoints = jsonUser.optInt("invitePoints");
        int weekSingPoints = jsonUser.optInt("weekSingPoints");
        int weekSocialPoints = jsonUser.optInt("weekSocialPoints");
        int weekInvitePoints = jsonUser.optInt("weekInvitePoints");
        boolean isIdol = jsonUser.optBoolean("isIdol");
        // This flag is read from the outer result under the key "IsNewUser", not from the nested
        // user object.
        boolean isNewUser = jsonResult.optBoolean("IsNewUser");
        user.setAvatarUrl(avatarUrl);
        user.setUserName(userName);
        user.setId(id);
        user.setDescription(description);
        user.setPepsiPoints(pepsiPoints);
        user.setListFollowers(listFollowers);
        user.setListFollowing(listFollowing);
        user.setToken(token);
        user.setIdol(isIdol);
        user.setPhoneNumber(phoneNumber);
        user.setInviteCode(inviteCode);
        user.setEmail(email);
        user.setCurrentUser(user);
        user.setTotalPoints(totalPoints);
        user.setSingPoints(singPoints);
        user.setSocialPoints(socialPoints);
        user.setNewUser(isNewUser);
        user.setInvitePoints(invitePoints);
        user.setWeekInvitePoints(weekInvitePoints);
        user.setWeekSingPoints(weekSingPoints);
        user.setWeekSocialPoints(weekSocialPoints);
        return user;
    }

    public abstract void onSuccess(User user);

    public abstract void onFail(String error);
}
