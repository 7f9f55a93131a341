// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a Graph call, answered from what the token's login gave; with no live token it
// answers null, as a failed call does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private interface Answer {
        void send(boolean live) throws JSONException;
    }

    private final AccessToken accessToken;
    private final Answer answer;

    private GraphRequest(AccessToken accessToken, Answer answer) {
        this.accessToken = accessToken;
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, live -> callback.onCompleted(!live ? null
                : token.profile != null ? new JSONObject(token.profile)
                : new JSONObject().put("id", token.userId), new GraphResponse()));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, live -> callback.onCompleted(!live ? null
                : new JSONArray(token.friends != null ? token.friends : "[]"), new GraphResponse()));
    }

    /** The answer holds every field that the login gave, whichever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        // Liveness is fixed when this is called; a dead token gets null with an empty
        // GraphResponse here, where the Facebook SDK reports the error in the response.
        boolean live = accessToken != null && accessToken == AccessToken.getCurrentAccessToken() && !accessToken.isExpired();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.send(live);
            } catch (JSONException e) {
                throw new FacebookException("bad Graph data: " + e.getMessage());
            }
        });
    }
}
