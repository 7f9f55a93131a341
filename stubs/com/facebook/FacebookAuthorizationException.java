// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a refused login.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
