/*
 * Fetches the app configuration with a GET through BaseService. It stores the "tags" strings in
 * Util. It then compares the installed versionName with the reply's "android" field and calls
 * newUpdate when they differ or noUpdate when they match. A transport error is passed to
 * getErrorConnect.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetConfig extends BaseService {
    public abstract void newUpdate();

    public abstract void noUpdate();

    public abstract void getErrorConnect(String error);

    public GetConfig(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    public GetConfig(Context context, String link) {
        super(context, link);
    }

    public GetConfig(Context context) {
        super(context);
    }

    @Override
    public void onDone(String response) {
        Log.e("GetConfig", response);
        try {
            JSONObject object = new JSONObject(response);
            // Reads the versionName of the app's own package through the context kept by
            // BaseService.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;
            JSONArray tagArr = object.optJSONArray("tags");
            // When "tags" is absent, Util's tag lines are left as they were rather than cleared.
            if (tagArr != null) {
                List<String> temp = new ArrayList<>();
                for (int i = 0; i < tagArr.length(); i++) {
                    temp.add(tagArr.getString(i));
                }
                Util.getInstance().setTagLines(temp);
            }
            // This is a plain string comparison, not an ordering. Installed "1.2" against server
            // "1.1" still calls newUpdate, and a missing "android" field reads as "", which
            // differs from any non-empty version.
            if (!version.equals(object.optString("android"))) {
                newUpdate();
            } else {
                noUpdate();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        getErrorConnect(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.GET;
    }
}
