// Stand-in for the Facebook Android SDK: LoginManager; signs in as system property "facebook.id" (onCancel if unset, onError if "facebook.error" is set).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * callbackManager is ignored; the SDK delivers results through its onActivityResult, while
     * this stub posts them directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    // Answers after the caller's current work, as the real login screen would, so a callback registered next still gets it.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = System.getProperty("facebook.error");
            String id = System.getProperty("facebook.id");
            if (error != null) {
                callback.onError(new FacebookAuthorizationException(error));
            } else if (id == null) {
                callback.onCancel();
            } else {
                AccessToken.setCurrentAccessToken(new AccessToken(id));
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
