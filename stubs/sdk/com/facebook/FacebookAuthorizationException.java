// Stand-in for the Facebook Android SDK: FacebookAuthorizationException.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
