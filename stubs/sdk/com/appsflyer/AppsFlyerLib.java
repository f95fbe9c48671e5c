// Stand-in for the AppsFlyer SDK: AppsFlyerLib; tracking calls do nothing, attribution goes to the listener ˋॱ and to preferences.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    static AppsFlyerConversionListener ˋॱ;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Does nothing here, whereas the SDK reports a session.
     */
    public void reportTrackSession(Context context) {
    }

    public void sendDeepLinkData(Activity activity) {
    }

    static void access$6700(Map<String, String> attributionData) {
        if (ˋॱ != null) ˋॱ.onAppOpenAttribution(attributionData);
    }

    static void access$7800(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
