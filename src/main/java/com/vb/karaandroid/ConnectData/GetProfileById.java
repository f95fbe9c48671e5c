/*
 * Loads another user's profile by GET and passes it to onSuccess as a new User, without touching
 * the current user or the stored preferences. The field mapping mirrors GetProfile. Parsing
 * failures and transport errors both reach onFail.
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

public abstract class GetProfileById extends BaseService {


    public GetProfileById(Context cxt) {
        super(cxt);
    }

    public GetProfileById(Context cxt, String tag) {
        super(cxt, tag);
    }

    public GetProfileById(Context cxt, String tag, JSONObject params) {
        super(cxt, tag, params);
    }

    /**
     * Gets a User that is separate from the current user, and nothing in this class saves it.
     */
    public abstract void onSuccess(User user);

    public abstract void onFail(String message);

    @Override
    public void onDone(String result) {
        // Logs under the same tag as GetProfile, so the responses of both services appear under
        // one tag.
        Log.e("GetProfile", result);
        try {
            JSONObject json = new JSONObject(result);
            // getJSONObject throws when "result" is missing or is not an object, and the catch
            // then sends the exception message to onFail.
            JSONObject jsonResult = json.getJSONObject("result");
            User user = getUser(jsonResult);
            onSuccess(user);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(e.getMessage());
        }
    }

    @Override
    public void onError(String eMsg) {
        onFail(eMsg);
    }

    /**
     * The parsed profile is a new User; the current user is left as it is.
     */
    private User getUser(JSONObject jsonUser) {
        User user = new User();
        JSONArray arrayFollowing = jsonUser.optJSONArray("following");
        JSONArray arrayFollowers = jsonUser.optJSONArray("followers");
        JSONArray listFavorite = jsonUser.optJSONArray("favoriteType");
        String id = jsonUser.optString("id");
        String userName = jsonUser.optString("username");
        // The avatar path is appended to the media host prefix, so a missing avatar still yields a
        // non-empty URL made of the prefix alone.
        String avatarUrl = "http://media.example" + jsonUser.optString("avatarUrl");
        // Following, followers and favorite genres all go through Util.convertArrayToList. Each
        // array reaches that helper as null when it is absent from the response.
        List<String> listFollowing = Util.getInstance().convertArrayToList(arrayFollowing);
        List<String> listFollowers = Util.getInstance().convertArrayToList(arrayFollowers);
        List<String> listGenresType = Util.getInstance().convertArrayToList(listFavorite);
        // Unlike GetProfile, phone number and the idol flag are not read, so they keep their
        // defaults.
        String description = jsonUser.optString("description");
        String email = jsonUser.optString("email");
        // Point counters are read with optInt, so a missing counter becomes 0.
        int totalPoints = jsonUser.optInt("totalPoints");
        int singPoints = jsonUser.optInt("singPoints");
        int socialPoints = jsonUser.optInt("socialPoints");
        int invitePoints = jsonUser.optInt("invitePoints");
        int weekSingPoints = jsonUser.optInt("weekSingPoints");
        int weekSocialPoints = jsonUser.optInt("weekSocialPoints");
        int weekInvitePoints = jsonUser.optInt("weekInvitePoints");
        int pepsiPoints = jsonUser.optInt("pepsiPoints");
        int scanPoints = jsonUser.optInt("scanPoints");
        int weekScanPoints = jsonUser.optInt("weekScanPoints");
        int playPoints = jsonUser.optInt("playPoints");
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
        user.setSocialPoints(socialPoints);
        user.setInvitePoints(invitePoints);
        user.setWeekInvitePoints(weekInvitePoints);
        user.setWeekSingPoints(weekSingPoints);
        user.setWeekSocialPoints(weekSocialPoints);
        user.setListGenresType(listGenresType);
        user.setScanPoints(scanPoints);
        user.setWeekScanPoints(weekScanPoints);
        user.setPlayPoints(playPoints);

        return user;
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }
}
