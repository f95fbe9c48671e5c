/*
 * Loads the users being followed with GET. Each element of the "result" array becomes a User
 * through the Util singleton's getUser, and the list goes to onDone(List), while server errors and
 * JSON parse failures both reach onFail.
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

public abstract class GetListFollowing extends BaseService {
    public GetListFollowing(Context context) {
        super(context);
    }

    public GetListFollowing(Context context, String url) {
        super(context, url);
    }

    public GetListFollowing(Context context, String url, JSONObject jsonBody) {
        super(context, url, jsonBody);
    }

    @Override
    public void onDone(String strData) {
        Log.e("GetListFollowing", strData);
        try {
            JSONObject jsonObject = new JSONObject(strData);
            // The list starts empty, so a missing "result" array still leads to one onDone call
            // with no users.
            List<User> listUser = new ArrayList<>();
            JSONArray arrayUser = jsonObject.optJSONArray("result");
            if (arrayUser != null) {
                for (int i = 0; i < arrayUser.length(); i++) {
                    JSONObject jsonUser = arrayUser.optJSONObject(i);
                    User user = Util.getInstance().getUser(jsonUser);
                    listUser.add(user);
                }
            }
            // Resolves by argument type to the abstract List overload; onDone(String) is the base
            // service's callback.
            onDone(listUser);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(e.getMessage());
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

    public abstract void onFail(String error);

    /**
     * Receives the users in the order the server sent them.
     */
    public abstract void onDone(List<User> listUser);


}
