/*
 * Wraps the Facebook Android SDK for a game's JavaScript layer: login, authorization, logout,
 * profile and friend queries, and link or Messenger sharing, with results sent back through
 * JSBridge calls. One shared instance comes from getInstance, and init must run first, since it
 * creates the CallbackManager, registers the login and share callbacks and builds both dialogs.
 * The SDK delivers dialog and login results only after onActivityResult forwards the activity
 * result to that CallbackManager. Login and authorize share one path, logInWithReadPermissions,
 * and the action field records which of them started it so the asynchronous callback knows which
 * JSBridge call to make.
 */
package norraRia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import game.JSBridge;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorraRia {
  final private String TAG = "Facebook";
  // values
  private Context context;
  private CallbackManager callbackManager;
  /**
   * Handles the results of both the first login and the single retry, and picks its JSBridge call
   * from action.
   */
  private FacebookCallback facebookLoginCallback;
  private FacebookCallback facebookShareCallback;
  private ShareDialog shareDialog;
  private MessageDialog messageDialog;
  /**
   * Last token read from the SDK; overwritten by login success, logInWithReadPermissions and
   * getUserInfo, and used by getGameFriends without a fresh read.
   */
  private AccessToken accessToken;
  /**
   * Holds "login" or "authorize" once one of those methods has run; while it is still empty, a
   * success or cancel callback sends nothing.
   */
  private String action = "";
  /** Set once a login has been retried after an authorization failure, so it is retried only once. */
  private boolean reAuthorized = false;

  // singleton implementation
  public NorraRia() {
  }

  private static NorraRia instance;

  /**
   * Lazily creates the shared instance; synchronized so concurrent first calls still get one
   * object, though the public constructor lets other instances be made with their own state.
   */
  synchronized public static NorraRia getInstance() {
    if (instance == null) {
      instance = new NorraRia();
    }
    return instance;
  }

  /**
   * Must run once the current activity exists, since both dialogs are bound to
   * AppActivity.currentActivity() here; calling it again creates a new CallbackManager and new
   * dialogs.
   */
  public void init(Context context) {
    this.context = context;
    callbackManager = CallbackManager.Factory.create();
    // facebook login
    facebookLoginCallback = new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        // Stored so later calls such as getGameFriends can use the new token.
        accessToken = loginResult.getAccessToken();
        String token = accessToken.getToken();
        Log.d(TAG, "Facebook Login Success");
        // A success while action is still empty, or holds any other value, is only logged.
        if (action.equals("login")) {
          JSBridge.LoginCallback(action, token, 200);
        } else if (action.equals("authorize")) {
          JSBridge.onAuthorizeCallback(action, token);
        }
      }

      @Override
      public void onCancel() {
        Log.e(TAG, "Facebook Logion Cancel");
        if (action.equals("login")) {
          // Cancel is reported to login as code 400 with an empty token; authorize gets only an
          // empty token.
          JSBridge.LoginCallback(action, "", 400);
        } else if (action.equals("authorize")) {
          JSBridge.onAuthorizeCallback(action, "");
        }
      }

      @Override
      public void onError(FacebookException exception) {
        Log.e(TAG, "Facebook Login Error: " + exception.toString());
        // A first authorization failure sends nothing to JS here. The session is cleared and login
        // is retried once with the extra user_friends permission, and that retry reports back
        // through this same callback.
        if (exception instanceof FacebookAuthorizationException && !reAuthorized) {
          // Set before the retry so that a second authorization failure falls to the else branch.
          reAuthorized = true;
          LoginManager.getInstance().logOut();
          // Facebook reAuthorize
          LoginManager.getInstance().logInWithReadPermissions(AppActivity.currentActivity(),
              Arrays.asList("public_profile", "user_friends"));
        } else {
          // Reached for non-authorization errors and for a failure after the retry; it calls
          // LoginCallback with code 500 whatever the action is.
          JSBridge.LoginCallback(action, "", 500);
        }
      }
    };
    // Login results reach facebookLoginCallback only through callbackManager, which
    // onActivityResult feeds.
    LoginManager.getInstance().registerCallback(callbackManager, facebookLoginCallback);
    // facebook share
    facebookShareCallback = new FacebookCallback<Sharer.Result>() {
      @Override
      public void onSuccess(Sharer.Result result) {
        Log.d(TAG, "shareDialog onSuccess: postId=" + result.getPostId());
        // The feed and Messenger dialogs share this callback, so JS sees the same "share" event
        // for both; only success carries a non-empty status.
        JSBridge.ShareAndFeedCallback("share", "success");
      }

      @Override
      public void onCancel() {
        Log.e(TAG, "shareDialog onCancel");
        JSBridge.ShareAndFeedCallback("share", "");
      }

      @Override
      public void onError(FacebookException exception) {
        Log.e(TAG, "shareDialog onError: " + exception.toString());
        JSBridge.ShareAndFeedCallback("share", "");
      }
    };
    shareDialog = new ShareDialog(AppActivity.currentActivity());
    messageDialog = new MessageDialog(AppActivity.currentActivity());
    // Callback registration
    shareDialog.registerCallback(callbackManager, facebookShareCallback);
    messageDialog.registerCallback(callbackManager, facebookShareCallback);
    Log.e(TAG, "----------keyHash: " + FacebookSdk.getApplicationSignature(FacebookSdk.getApplicationContext()));
  }

  // Login
  public void login(String jsonData) {
    Log.e(TAG, "login: param=" + jsonData);
    // Set before the call because the SDK may answer later through facebookLoginCallback, which
    // reads action.
    action = "login";
    String token = logInWithReadPermissions();
    // An empty token means a login dialog was started and the answer arrives asynchronously; a
    // cached token is answered at once with code 200.
    if (!token.isEmpty()) {
      JSBridge.LoginCallback(action, token, 200);
    }
  }

  // Logout
  public void logout(String jsonData) {
    Log.d(TAG, "logout: param=" + jsonData);
    // Clears the SDK session only; nothing is reported back to JS, and the accessToken field keeps
    // its last value.
    LoginManager.getInstance().logOut();
  }

  // Authorization
  public void authorize(String jsonData) {
    action = "authorize";
    // Same flow as login, but a cached token is answered through onAuthorizeCallback with no
    // status code.
    String token = logInWithReadPermissions();
    if (!token.isEmpty()) {
      JSBridge.onAuthorizeCallback(action, token);
    }
    Log.d(TAG, "authorize: param=" + jsonData + " hasToken=" + !token.isEmpty());
  }

  /**
   * Returns the current token when an unexpired session exists, with no SDK callback firing;
   * otherwise it starts the login UI and returns "", and the answer comes later through
   * facebookLoginCallback.
   */
  public String logInWithReadPermissions() {
    String token = "";
    // Reset here so each new login or authorize request gets its own single retry.
    reAuthorized = false;
    accessToken = AccessToken.getCurrentAccessToken();
    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
    if (isLoggedIn) {
      Log.e(TAG, "Repeat Login!");
      token = accessToken.getToken();
    } else {
      Log.e(TAG, "logInWithReadPermissions: accessToken is expired");
      // Clears any expired session before starting a fresh login that asks only for
      // public_profile; user_friends is asked for only on the retry in onError.
      LoginManager.getInstance().logOut();
      LoginManager.getInstance().logInWithReadPermissions(AppActivity.currentActivity(),
          Arrays.asList("public_profile"));
    }
    Log.d(TAG, "logInWithReadPermissions: hasToken=" + !token.isEmpty());
    return token;
  }

  // PlayerInformation (name, picturl...)
  public void getUserInfo(String jsonData) {
    // Re-reads the SDK's token rather than trusting the field, so a logout or expiry since the
    // last login is noticed.
    accessToken = AccessToken.getCurrentAccessToken();
    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
    // Not being logged in is reported as code 300 with no other keys.
    if (!isLoggedIn) {
      Log.e(TAG, "GetUserInfo BeforeLogin!");
      Map<String, Object> result = new HashMap<>();
      result.put("code", 300);
      JSBridge.SendMessageToPlatformCallback("getUserInfo", new JSONObject(result).toString());
      return;
    }
    // The Graph callback runs later; its map always holds sdk and event, then either result, code
    // 200 and possibly url, or code 300 when object is null.
    GraphRequest request = GraphRequest.newMeRequest(accessToken,
        new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(JSONObject object, GraphResponse response) {
            Log.d(TAG, "getUserInfo:" + object);
            Map<String, Object> result = new HashMap<>();
            result.put("sdk", "facebook");
            result.put("event", "getUserInfo");
            if (object != null) {
              result.put("result", object);
              result.put("code", 200);
              // Example: {"picture":{"data":{"url":"x"}}} adds url "x" at the top level; a missing
              // picture or data level just leaves url out.
              JSONObject data = object.optJSONObject("picture");
              if (data != null) {
                JSONObject picObj = data.optJSONObject("data");
                if (picObj != null) {
                  try {
                    result.put("url", picObj.getString("url"));
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              }
            } else {
              result.put("code", 300);
            }
            JSONObject finalResult = new JSONObject(result);
            Log.d(TAG, "getUserInfo CB:" + finalResult);
            JSBridge.SendMessageToPlatformCallback("getUserInfo", finalResult.toString());
          }
        });
    Bundle parameters = new Bundle();
    // Requests only the id, name and picture fields that the callback reads.
    parameters.putString("fields", "id,name,picture");
    request.setParameters(parameters);
    request.executeAsync();
  }

  // Friends of the logged-in user
  public void getGameFriends(String jsonData) {
    Log.d(TAG, "getGameFriends = " + jsonData);
    // Uses the accessToken field as last set by another method; no login check is made here.
    GraphRequest gameRequest = GraphRequest.newMyFriendsRequest(
        accessToken,
        new GraphRequest.GraphJSONArrayCallback() {
          @Override
          public void onCompleted(JSONArray array, GraphResponse graphResponse) {
            // A failed request gives a null array, which is sent as "null".
            Log.e(TAG, "userFriendsData=" + String.valueOf(array));
            JSBridge.onGetGameFriendsCallback("getGameFriends", String.valueOf(array));
          }
        }
    );
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id");
    gameRequest.setParameters(parameters);
    gameRequest.executeAsync();
  }

  public void share(String jsonData) {
    // Each field defaults to empty, so a missing key gives an empty value rather than an error.
    String shareApp = "";
    String title = "";
    String quote = "";
    String shareHashtag = "";
    String urlTitle = "";
    String pageId = "";
    String imageUrl = "";
    String contentUrl = "";
    try {
      // JSON that cannot be parsed is reported as an empty share result and no dialog is shown.
      JSONObject jsonObj = new JSONObject(jsonData);
      Log.d(TAG, "share = " + jsonObj.toString());
      if (jsonObj.has("shareApp")) shareApp = jsonObj.getString("shareApp");
      if (jsonObj.has("title")) title = jsonObj.getString("title");
      if (jsonObj.has("quote")) quote = jsonObj.getString("quote");
      if (jsonObj.has("shareHashtag")) shareHashtag = jsonObj.getString("shareHashtag");
      if (jsonObj.has("urlTitle")) urlTitle = jsonObj.getString("urlTitle");
      if (jsonObj.has("pageId")) pageId = jsonObj.getString("pageId");
      if (jsonObj.has("imageUrl")) imageUrl = jsonObj.getString("imageUrl");
      if (jsonObj.has("contentUrl")) contentUrl = jsonObj.getString("contentUrl");
    } catch (JSONException e) {
      Log.e(TAG, "share exception: " + e.toString());
      JSBridge.ShareAndFeedCallback("share", "");
      return;
    }
    // shareApp picks the dialog and is compared case-sensitively; any other value reports an empty
    // result.
    if (shareApp.equals("Facebook")) {
      // Checks that the share dialog can show link content on this device before building it.
      if (shareDialog == null || !ShareDialog.canShow(ShareLinkContent.class)) {
        Log.e(TAG, "Facebook: share unavailable");
        JSBridge.ShareAndFeedCallback("share", "");
        return;
      }
      // Empty hashtag, quote or url values left at their defaults are passed to the builder as
      // they are.
      ShareLinkContent content = new ShareLinkContent.Builder()
          .setShareHashtag(
              new ShareHashtag.Builder()
                  .setHashtag(shareHashtag)
                  .build())
          .setQuote(quote)
          .setContentUrl(Uri.parse(contentUrl))
          .build();
      // The outcome comes back through facebookShareCallback once onActivityResult runs.
      shareDialog.show(content);
    } else if (shareApp.equals("Messenger")) {
      if (messageDialog == null || !MessageDialog.canShow(ShareMessengerGenericTemplateContent.class)) {
        Log.e(TAG, "Messenger: share unavailable");
        JSBridge.ShareAndFeedCallback("share", "");
        return;
      }
      // Messenger content is a generic template: one element with title, quote as subtitle, an
      // image and a single url button, tied to pageId.
      ShareMessengerURLActionButton urlButton = new ShareMessengerURLActionButton.Builder()
          .setTitle(urlTitle)
          .setUrl(Uri.parse(contentUrl))
          .build();
      ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
          .setTitle(title)
          .setSubtitle(quote)
          .setImageUrl(Uri.parse(imageUrl))
          .setButton(urlButton)
          .build();
      ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
          .setPageId(pageId)
          .setGenericTemplateElement(genericTemplateElement)
          .build();
      messageDialog.show(content);
    } else {
      JSBridge.ShareAndFeedCallback("share", "");
    }
  }

  /**
   * Must be called from the hosting activity's onActivityResult, or no login or share callback
   * fires; before init it does nothing.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }
}
