/*
 * Drives NorraRia, both through JSBridge and through its own methods, and checks the JavaScript
 * lines each call sends back. Each test starts a call and answers the screen it opened with
 * answer(resultCode, extras...), which hands back that screen's Intent so its extras can be
 * checked. It then compares js() with lines built by emit(event, data). ShadowLog.clear() opens a
 * new phase, and the assertions after it expect only the lines sent since then. Login state lives
 * in AccessToken's static current token, so logIn() must run before any call that needs a live
 * token.
 */
package norraRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import game.GameTestBase;
import game.JSBridge;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class NorraRiaTest extends GameTestBase {
    /**
     * The profile text that a login hands over; faceBookUserInfo expects its name and its
     * picture.data.url to come back in the sent object.
     */
    private static final String PROFILE = "{\"id\":\"42\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"http://p/1.png\"}}}";

    /**
     * The line expected for a login answer: login("tok", 200) after a granted login, login("",
     * 400) after a cancel and login("", 500) after an error.
     */
    private static String login(String token, int code) {
        return emit("ON_LOGIN_FACEBOOK", "{\"code\":" + code + ",\"action\":\"login\",\"token\":\"" + token + "\"}");
    }

    /**
     * A granted login that also gives PROFILE and one friend, so Graph requests answer from them;
     * the cleared log then holds only the caller's lines.
     */
    private void logIn() {
        JSBridge.FaceBookLogin();
        answer(Activity.RESULT_OK, "access_token", "tok", "user_id", "42", "profile", PROFILE, "friends", "[{\"id\":\"7\"}]");
        ShadowLog.clear();
    }

    @Test
    public void faceBookLoginAnswersWithTheTokenAndReusesIt() {
        JSBridge.FaceBookLogin();
        Intent screen = answer(Activity.RESULT_OK, "access_token", "tok", "user_id", "42");
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        assertEquals(List.of("public_profile"), screen.getStringArrayListExtra("permissions"));
        assertEquals(List.of(login("tok", 200)), js());

        ShadowLog.clear();
        // While the token is still current, a second login opens no screen and answers with the
        // same token.
        JSBridge.FaceBookLogin();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of(login("tok", 200)), js());

        JSBridge.FaceBookLoginOut();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginFailures() {
        JSBridge.FaceBookLogin();
        // A cancel answers code 400, and an OK answer with neither a token nor an error answers
        // 500.
        answer(Activity.RESULT_CANCELED);
        JSBridge.FaceBookLogin();
        answer(Activity.RESULT_OK);
        assertEquals(List.of(login("", 400), login("", 500)), js());

        // A refused authorization sends nothing, and asks again once with user_friends.
        ShadowLog.clear();
        JSBridge.FaceBookLogin();
        answer(Activity.RESULT_OK, "error", "refused");
        assertTrue(js().isEmpty());
        // answer gives back the retry screen's Intent; a second refusal answers 500 and opens no
        // third screen.
        Intent retry = answer(Activity.RESULT_OK, "error", "refused");
        assertEquals(List.of("public_profile", "user_friends"), retry.getStringArrayListExtra("permissions"));
        assertEquals(List.of(login("", 500)), js());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowLog.clear();
        JSBridge.FaceBookLogin();
        answer(Activity.RESULT_OK, "error", "refused");
        // A grant on the retry answers its token with 200, and nothing is sent for the first
        // refusal.
        answer(Activity.RESULT_OK, "access_token", "tok2");
        assertEquals(List.of(login("tok2", 200)), js());
    }

    @Test
    public void authorizeAnswersThroughItsOwnCallback() {
        NorraRia.getInstance().authorize("{}");
        answer(Activity.RESULT_OK, "access_token", "tok");
        assertEquals(List.of(emit("ON_LOGIN_FACEBOOK", "{\"action\":\"authorize\",\"token\":\"tok\"}")), js());
    }

    @Test
    public void faceBookUserInfo() throws Exception {
        JSBridge.FaceBookUserInfo();
        String notLoggedIn = emit("ON_GET_USER_INFO_FACEBOOK", "{\"code\":300}");
        assertEquals(List.of(notLoggedIn), js());

        logIn();
        JSBridge.FaceBookUserInfo();
        String line = js().get(0);
        // Cuts the line after its first ", " and before its last two characters, reads that as a
        // quoted JSON string, and parses the string's text as the sent object.
        String data = (String) new JSONTokener(line.substring(line.indexOf(", ") + 2, line.length() - 2)).nextValue();
        JSONObject sent = new JSONObject(data);
        assertEquals(200, sent.getInt("code"));
        assertEquals("http://p/1.png", sent.getString("url"));
        assertEquals("Ann", sent.getJSONObject("result").getString("name"));
    }

    @Test
    public void getGameFriends() {
        // A failed request answers "null".
        NorraRia.getInstance().getGameFriends("{}");
        assertEquals(List.of(emit("ON_GET_FRIENDS_INFO_FACEBOOK", "{\"action\":\"getGameFriends\",\"message\":\"null\"}")), js());

        logIn();
        NorraRia.getInstance().getGameFriends("{}");
        // After logIn the friends text is sent as a string, so its quotes arrive escaped.
        assertEquals(List.of(emit("ON_GET_FRIENDS_INFO_FACEBOOK", "{\"action\":\"getGameFriends\",\"message\":\"[{\\\"id\\\":\\\"7\\\"}]\"}")), js());
    }

    @Test
    public void shareOnFacebookAndMessenger() {
        NorraRia.getInstance().share("{\"shareApp\":\"Facebook\",\"quote\":\"q\",\"shareHashtag\":\"#win\",\"contentUrl\":\"https://g/1\"}");
        Intent screen = answer(Activity.RESULT_OK, "post_id", "p1");
        assertEquals("#win", screen.getStringExtra("hashtag"));
        assertEquals("https://g/1", screen.getStringExtra("contentUrl"));

        NorraRia.getInstance().share("{\"shareApp\":\"Messenger\",\"title\":\"t\",\"urlTitle\":\"Play\",\"contentUrl\":\"https://g/1\"}");
        // A cancelled Messenger share answers an empty message, so js() holds the first share's
        // success followed by this failure.
        screen = answer(Activity.RESULT_CANCELED);
        assertEquals("Play", screen.getStringExtra("buttonTitle"));
        assertEquals("t", screen.getStringExtra("title"));
        String success = emit("ON_SHARE_FACEBOOK", "{\"action\":\"share\",\"message\":\"success\"}");
        String failure = emit("ON_SHARE_FACEBOOK", "{\"action\":\"share\",\"message\":\"\"}");
        assertEquals(Arrays.asList(success, failure), js());
    }

    @Test
    public void shareRefusesBadInput() {
        // Text that is not JSON and an unknown shareApp each answer the failure line and open no
        // screen.
        NorraRia.getInstance().share("not json");
        NorraRia.getInstance().share("{\"shareApp\":\"Mail\"}");
        String failure = emit("ON_SHARE_FACEBOOK", "{\"action\":\"share\",\"message\":\"\"}");
        assertEquals(Arrays.asList(failure, failure), js());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
