// Stand-in for the AppsFlyer SDK: class p and its callback interface b, which DeepLinkListener implements.
package com.appsflyer;

import java.util.Map;

final class p {
    interface b {
        void ॱ(String error);

        void ˊ(Map<String, String> result);
    }
}
