/*
 * Loads the signed-in user's profile with GET and writes it into the current User object. It then
 * saves that object in shared preferences under "user" and calls onSuccess. A parsing failure ends
 * in onFail with the exception message, and a transport error ends in onFail with the error text.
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

public abstract class GetProfile extends BaseService {


    public GetProfile(Context cxt) {
        super(cxt);
    }

    public GetProfile(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetProfile(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    /**
     * Receives the same instance that User.getCurrentUser returned, now updated and saved.
     */
    public abstract void onSuccess(User user);

    public abstract void onFail(String message);

    @Override
    public void onDone(String result) {
        Log.e("GetProfile", result);
        try {
            JSONObject json = new JSONObject(result);
            // getJSONObject throws when "result" is missing, so nothing is saved and onFail is called.
            JSONObject jsonResult = json.getJSONObject("result");
            User user = getUser(jsonResult);
            // Saved before onSuccess, so that what onSuccess opens reads the fresh user.
            customSharedPreferences.setObject("user", user);
            onSuccess(user);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the list services in this package, a parse failure here still reaches the
            // caller, carrying the JSONException message.
            onFail(e.getMessage());
        }
    }

    @Override
    public void onError(String eMsg) {
        onFail(eMsg);
    }

    /**
     * Updates the existing current user in place instead of building a new one, so any code
     * holding that object sees the new values. A field absent from the response overwrites the old
     * value with 0, false or an empty string. An absent array reaches convertArrayToList as null.
     */
    private User getUser(JSONObject jsonUser) {
        User user = User.getCurrentUser(context);
        JSONArray arrayFollowing = jsonUser.optJSONArray("following");
        JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
        JSONArray listFavorite = jsonUser.optJSONArray("favoriteType");
        String id = jsonUser.optString("id");
        String userName = jsonUser.optString("username");
        // The avatar path is appended to the media host prefix, so an empty path leaves the prefix
        // alone.
        String avatarUrl = "http://media.example" + jsonUser.optString("avatarUrl");
        List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
        List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
        List<String> listGenresType = Util.getInstance().convertArrayToList(listFavorite);
        String description = jsonUser.optString("description");
        String email = jsonUser.optString("email");
        String phoneNumber = jsonUser.optString("phoneNumber");
        // Every point counter is read with optInt, so 0 stands both for a real zero and for a
        // missing field.
        int totalPoints = jsonUser.optInt("totalPoints");
        int singPoints = jsonUser.optInt("singPoints");
        int socialPoints = jsonUser.optInt("socialPoints");
        int scanPoints = jsonUser.optInt("scanPoints");
        int weekScanPoints = jsonUser.optInt("weekScanPoints");
        int playPoints = jsonUser.optInt("playPoints");
        int invitePoints = jsonUser.optInt("invitePoints");
        int weekSingPoints = jsonUser.optInt("weekSingPoints");
        int weekSocialPoints = jsonUser.optInt("weekSocialPoints");
        int weekInvitePoints = jsonUser.optInt("weekInvitePoints");
        int pepsiPoints = jsonUser.optInt("pepsiPoints");
        boolean isIdol = jsonUser.optBoolean("isIdol");
        user.setAvatarUrl(avatarUrl);
        user.setUserName(userName);
        user.setId(id);
        user.setDescription(description);
        user.setPepsiPoints(pepsiPoints);
        user.setListFollowers(listFollowers);
        user.setListFollowing(listFollowing);
        user.setEmail(email);
        user.setTotalPoints(totalPoints);
        user.setSingPoints(singPoints);
        user.setPlayPoints(playPoints);
        user.setScanPoints(scanPoints);
        user.setWeekScanPoints(weekScanPoints);
        user.setPhoneNumber(phoneNumber);
        user.setSocialPoints(socialPoints);
        user.setInvitePoints(invitePoints);
        user.setWeekInvitePoints(weekInvitePoints);
        user.setWeekSingPoints(weekSingPoints);
        user.setWeekSocialPoints(weekSocialPoints);
        user.setListGenresType(listGenresType);
        // Hands this same instance to setCurrentUser once the other fields are filled. The idol
        // flag is set on it right after.
        user.setCurrentUser(user);
        user.setIdol(isIdol);

        return user;
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }
}
