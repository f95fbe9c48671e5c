// Stand-in for the Facebook Android SDK: GraphResponse (only carried and logged).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response: " + object + "}";
    }
}
