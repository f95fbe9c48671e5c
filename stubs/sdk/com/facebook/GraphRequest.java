// Stand-in for the Facebook Android SDK: GraphRequest.newMeRequest, answered from system properties "facebook.<field>".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (token != null) {
                me = new JSONObject();
                try {
                    me.put("id", token.getUserId());
                    // Without a fields parameter this stub fills id, name and email. A field with
                    // no matching property is left out, where the Graph API would answer over the
                    // network.
                    for (String field : parameters.getString("fields", "id,name,email").split(",")) {
                        String value = System.getProperty("facebook." + field.trim());
                        if (value != null) me.put(field.trim(), value);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
