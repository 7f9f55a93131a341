// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt). The login screen is started for a result; its answer
// carries "access_token", "user_id", "expires_in" (seconds), "profile" and "friends", or "error".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    /**
     * Fixed at 1001 here; the Facebook SDK takes its login request code from its own offset.
     */
    private static final int REQUEST_CODE = 1001;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts a plain Intent with the permissions as an extra, where the Facebook SDK opens its
        // own login activity.
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            String error = data == null ? null : data.getStringExtra("error");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && token != null) {
                String expiresIn = data.getStringExtra("expires_in");
                AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"),
                        expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000,
                        data.getStringExtra("profile"), data.getStringExtra("friends"));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_OK && error != null) {
                callback.onError(new FacebookAuthorizationException(error));
            } else {
                callback.onError(new FacebookException("login failed with result " + resultCode));
            }
        });
    }
}
