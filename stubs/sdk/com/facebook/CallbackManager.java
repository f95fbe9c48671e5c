// Stand-in for the Facebook Android SDK: CallbackManager (results are delivered by LoginManager itself).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Handles no result here, unlike the SDK's manager.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
