// Stand-in for the AppsFlyer SDK: the attribution listener type held by AppsFlyerLib.ˋॱ.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    /**
     * Only the attribution callbacks, unlike the SDK's interface, which also has conversion-data
     * callbacks.
     */
    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
