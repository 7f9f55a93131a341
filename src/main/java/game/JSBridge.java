/*
 * Static bridge between a Cocos2d-x JavaScript game and native Android services: JavaScript calls
 * the public static methods, and native results go back as named events through
 * EventDispatcher.EvalString_EmitJsEvent, mostly with JSON string payloads. UI work (the splash,
 * video views) is posted to the main-looper Handler. GetIDFA and its permission listener share two
 * flags, so the id may come back only later, as a NATIVE_GET_IDFA event. hideSplash starts ad
 * setup once the splash is dismissed, and initEngine pushes device and runtime values into window
 * globals, including applinkReferrer.
 */
package game;

import adUtil.ADUtil;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import eventdispatcher.EventDispatcher;

import norraRia.NorraRia;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sdkutil.SDKUtil;

public class JSBridge {
    // constants
    private final static String accountPath = "JL_GAME.idfa";

    // data
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * True while GetIDFA is waiting for a storage permission result; it stops a second listener
     * from being added and tells the listener whether a retry is still owed.
     */
    private static boolean needGetIDFA = false;
    /**
     * Starts true and becomes false once a permission result other than granted arrives, after
     * which the id lives only in preferences and no more permission waits happen.
     */
    private static boolean isAllowStoragePermission = true;
    /**
     * Read by initEngine, which quotes it into window.ApplinkReferrer, so it must hold its value
     * before initEngine runs for the script to carry it.
     */
    public static String applinkReferrer = "";

    ////////////////////////////////////////////////////////////////////
    //// Natives ///////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////
    public static void hideSplash() {
        // The splash is a dialog, so it is dismissed on the main thread whatever thread JavaScript
        // calls from.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Ad setup is tied to a splash being present: when currentSplash() returns null,
                // this call dismisses nothing and OnInitEngineComplete is not run.
                if (SplashDialog.currentSplash() != null) {
                    SplashDialog.currentSplash().dismissSplash();

                    OnInitEngineComplete();
                }
            }
        });
    }

    /**
     * Reached only from the main-thread runnable in hideSplash, so ADUtil is initialized on the
     * main thread with the current activity.
     */
    private static void OnInitEngineComplete() {
        ADUtil.getInstance().Init(AppActivity.currentActivity());
    }

    ////////////////////////////////////////////////////////////////////
    //// Platform //////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    /// platform: IDFA
    private static String GenerateIDFA() {
        // Lookup order is preferences first, then the external file when storage is allowed, then
        // a fresh "an-" plus random UUID, such as "an-" followed by 36 UUID characters.
        FileHelper fileHelper = new FileHelper();
        String idfa = "";

        try {
            idfa = GetLocalStorage(accountPath);
            // An id found only in the external file is returned without being copied back to
            // preferences, so the file is read again on each call while preferences stay empty.
            if (idfa.isEmpty() && isAllowStoragePermission) idfa = fileHelper.readExternal(accountPath);

            if (idfa.isEmpty()) {
                idfa = "an-" + UUID.randomUUID().toString();
                // The new id goes to local storage before the external file, so it is kept even
                // when the external write throws.
                SetLocalStorage(accountPath, idfa);
                if (isAllowStoragePermission) fileHelper.writeExternal(accountPath, idfa);
            }
        }
        catch (Exception e) { e.printStackTrace(); }

        // Covers a throw from GetLocalStorage or readExternal before any id was set, so the method
        // never returns an empty id.
        if (idfa.isEmpty()) {
            idfa = "an-" + UUID.randomUUID().toString();
            SetLocalStorage(accountPath, idfa);
        }

        return idfa;
    }

    /**
     * Returns null while a permission request is pending; otherwise returns the id and also emits
     * it as {"idfa": id}, so JavaScript should rely on the event rather than on the return value.
     */
    public static String GetIDFA() {
        Log.d("JSBridge", "GetIDFA begin");

        // The waiting path is taken only while permission is missing and has not yet been refused;
        // once isAllowStoragePermission is false, the else branch runs even without permission.
        if (!FileHelper.verifyStoragePermissions(AppActivity.currentActivity()) && isAllowStoragePermission) {
            // One listener serves every call made while the request is pending.
            if (!needGetIDFA) EventDispatcher.getInstance().addListener(Manifest.permission.WRITE_EXTERNAL_STORAGE, new EventDispatcher.EventListener() {
                @Override
                public void handleEvent(String event, Object data) {
                    // Permission events that arrive after the id has already been produced find
                    // the flag cleared and are ignored.
                    if (IsNeedRegainIDFA()) {
                        // Only a granted result counts. Any other value turns
                        // external storage off, so the retry takes the else branch instead of
                        // waiting again.
                        isAllowStoragePermission = data.equals(PackageManager.PERMISSION_GRANTED);
                        GetIDFA();
                    }
                }
            });
            // Set after the listener is registered, so repeat calls during the wait return null
            // without adding listeners.
            needGetIDFA = true;
            return null;
        } else {
            // Cleared before generating, so later permission events do not trigger another emit.
            needGetIDFA = false;
            String idfa = GenerateIDFA();
            String jsonStr = "{}";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("idfa", idfa);
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                Log.d("JSBridge", "GetIDFA fail: " + idfa);
                e.printStackTrace();
            }
            Log.d("JSBridge", "GetIDFA 3: " + idfa);
            EventDispatcher.EvalString_EmitJsEvent("NATIVE_GET_IDFA", jsonStr);
            return idfa;
        }
    }

    /**
     * The flag the permission listener checks before retrying GetIDFA.
     */
    public static boolean IsNeedRegainIDFA() {
        return needGetIDFA;
    }

    ////////////////////////////////////////////////////////////////////

    /// platform: LocalStorage
    public static String GetLocalStorage(String key) {
        // All four storage methods share the private "JLGameLocalStorage" preferences; a missing
        // key reads as "", which GenerateIDFA treats as no stored id.
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Activity.MODE_PRIVATE);
        String value = preferences.getString(key,"");
        Log.d("GetLocalStorage", "key=" + key + " value=" + value);
        return value;
    }

    public static void SetLocalStorage(String key, String value) {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a GetLocalStorage right after this sees the new value.
        editor.putString(key,value).apply();
        Log.d("SetLocalStorage", "key=" + key + " value=" + value);
    }

    public static void RemoveLocalStorage(String key) {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key).apply();
    }

    /**
     * Also wipes the stored id under accountPath, so the next GenerateIDFA falls back to the
     * external file or makes a new UUID.
     */
    public static void ClearLocalStorage() {
        SharedPreferences preferences = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().apply();
    }

    ////////////////////////////////////////////////////////////////////

    /// platform: Vibrate
    public static void Vibrate(String mode) {
        // The mode is matched case-insensitively: "Short" gives vibrate(50) and "LONG" gives
        // vibrate(400). Any other mode does nothing, and a null mode throws NullPointerException.
        if (mode.toLowerCase().equals("short")) AppActivity.currentActivity().vibrate(50);
        else if (mode.toLowerCase().equals("long")) AppActivity.currentActivity().vibrate(400);
    }

    ////////////////////////////////////////////////////////////////////

    /// platform: Reboot
    public static void SetRebootDuration(long duration) {
        // Values below 1000, such as 500, are ignored and the previous restartDurationTimeMillis
        // is kept.
        if (duration < 1000) return;

        AppActivity.currentActivity().restartDurationTimeMillis = duration;
    }

    public static void Reboot(long duration) {
        Reboot.reboot(AppActivity.currentActivity(), duration);
    }

    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////
    //// JSCall ////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    /// jscall: Misc
    public static void PlayVedio(String url, int padLeft, int padTop, int padRight, int padBottom) {
        // The view is UI, so it is built and shown on the main thread whatever thread calls this.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // A new full-screen VideoView is added on top of the content on each call, and
                // nothing in this class removes it.
                VideoView view = new VideoView(AppActivity.currentActivity());
                view.setPadding(padLeft, padTop, padRight, padBottom);
                view.setVideoPath(url);
                AppActivity.currentActivity().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.start();
            }
        });
    }

    public static void initEngine() {
        // top, bottom, left, right
        int[] safeInset = new int[4];
        DeviceUtils.GetScreenSafeInset(AppActivity.currentActivity(), safeInset);

        // Each assignment runs only when window is truthy. The referrer goes through
        // toJsStringLiteral, so quotes or line breaks in it cannot break the script, while the
        // other values are placed raw inside quotes; for example, density 2.75 becomes "2.75",
        // language "en" becomes "EN", and version code 177 becomes the string "177".
        final String baseScript =
                "if (!!window) {" +

                        String.format("window.GameRuntimeVersionName = \"%s\";", "0.4") +
                        String.format("window.GameRuntimeVersionCode = \"%s\";", 177) +

                        String.format("window.NativeProductFlavor = \"%s\";", "joyluck".toUpperCase()) +

                        String.format("window.ApplinkReferrer = %s;", toJsStringLiteral(String.valueOf(applinkReferrer))) +

                        String.format("window.DeviceDisplayDensity = \"%s\";", AppActivity.currentActivity().getResources().getDisplayMetrics().density) +
                        String.format("window.LanguageCode = \"%s\";", Locale.getDefault().getLanguage().toUpperCase()) +

                String.format("window.DeviceSafeInset = {top: %s, bottom: %s, left: %s, right: %s};", safeInset[0], safeInset[1], safeInset[2], safeInset[3]) +

                "}";

        Cocos2dxJavascriptJavaBridge.evalString(baseScript);
    }

    /**
     * JSONObject.quote adds the surrounding double quotes and escapes quotes, backslashes and
     * control characters, so a"b becomes "a\"b". U+2028 and U+2029 are allowed raw in JSON but act
     * as line terminators in older JavaScript, so they are escaped too.
     */
    public static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public static void OnPlayerEnterWorld() {}
    public static void OnPreLoadRes(final String strLoadInfo) {}

    ////////////////////////////////////////////////////////////////////

    /// jscall: RewardedVideo
    public static void PreloadRewardedVideo(String rporder) {
        Log.d("JSBridge ", "PreloadRewardedVideo: " + rporder);
        // The rporder string goes to ADUtil unchanged; nothing is emitted here, so results arrive
        // through the On* callbacks below.
        ADUtil.getInstance().PreloadRewardedVideo(rporder);
    }

    public static void ShowRewardedVideo(String rporder) {
        Log.d("JSBridge ", "ShowRewardedVideo: " + rporder);
        ADUtil.getInstance().ShowRewardedVideo(rporder);
    }

    public static void GetRewardedVideoAvailable() {
        Log.d("JSBridge ", "GetRewardedVideoAvailable");
        Map<String, Object> eventData = new HashMap<>();
        // Reports the current state through the same event and "valiable" key as
        // OnRewardedVideoAvailableChange, so one JavaScript handler serves both pulled and pushed
        // updates.
        eventData.put("valiable", ADUtil.getInstance().GetRewardedVideoAvailable());
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", new JSONObject(eventData).toString());
    }

    public static void OnRewardedVideoAvailableChange(boolean valiable) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("valiable", valiable);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", new JSONObject(eventData).toString());
    }

    /**
     * The payload looks like {"code": 0, "message": "..."}; the codes are passed on from the
     * caller unchanged.
     */
    public static void OnRewardedVideoResult(int code, String strMsg) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("code", code);
        eventData.put("message", strMsg);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_RESULT", new JSONObject(eventData).toString());
    }

    /**
     * These lifecycle events carry an empty string payload instead of JSON.
     */
    public static void OnRewardedVideoAdOpened() { EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_OPENED", ""); }
    public static void OnRewardedVideoAdClosed() { EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLOSED", ""); }
    public static void OnRewardedVideoAdStarted() { EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_START", ""); }
    public static void OnRewardedVideoAdEnded() { EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_ENDED", ""); }
    public static void OnRewardedVideoAdClicked() { EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLICKED", ""); }

    ////////////////////////////////////////////////////////////////////

    /// jscall: BannerAd
    public static void ShowBannerAdWith(String rporder, int offsetx, int offsety, int anchor) {
        // Offsets and anchor are passed to ADUtil unchanged; their units and anchor values are
        // defined there.
        ADUtil.getInstance().ShowBanner(rporder, offsetx, offsety, anchor);
    }

    public static void HideBannerAd() {
        ADUtil.getInstance().HideBanner();
    }

    public static void onBannerAdShow(String uuid) {
        // The uuid is quoted so the payload stays valid JSON, such as { "bannerKey": "k1" }.
        String json = String.format("{ \"bannerKey\": %s }", JSONObject.quote(uuid));

        Log.d("JSBridge", "onBannerAdShow: " + json);

        EventDispatcher.EvalString_EmitJsEvent("NATIVE_BANNER_CB", json);
    }

    ////////////////////////////////////////////////////////////////////

    /// jscall: InterstitialAd
    public static void ShowInterstitial(String rporder) {
        ADUtil.getInstance().ShowInterstitial(rporder);
    }

    public static void onInterstitialAdShow() {
        // String.format with no arguments returns "{}", an empty JSON object payload.
        String json = String.format("{}");

        Log.d("JSBridge", "onInterstitialAdShow: " + json);

        EventDispatcher.EvalString_EmitJsEvent("NATIVE_INTERSTITIAL_CB", json);
    }

    public static void HideInterstitial() {
        ADUtil.getInstance().HideInterstitial();
    }

    ////////////////////////////////////////////////////////////////////

    /// jscall: FullScreenVideoAd
    public static void LoadFullScreenVideoAd(String adKey) {
    }

    public static void onFullScreenVideoAdShow() {
        String json = String.format("{}");

        Log.d("JSBridge", "onFullScreenVideoAdShow: " + json);

        EventDispatcher.EvalString_EmitJsEvent("NATIVE_FULL_SCREEN_VIDEO_CB", json);
    }

    ////////////////////////////////////////////////////////////////////

    /// jscall: SDKUtil
     public static void sdkInit() {
         // Uses AppActivity.getContext() rather than currentActivity(), unlike the other native
         // calls in this class.
         SDKUtil.getInstance().onCreate(AppActivity.getContext());
     }

     public static void commitRoleInfo(String serverId, String roleId, String name, String lv) {
         SDKUtil.getInstance().commitRoleInfo(serverId, roleId, name, lv);
     }

     public static void switchAccount() {
         SDKUtil.getInstance().switchAccount();
     }

    /**
     * This event passes null as its payload, where the other payload-less events pass "".
     */
    public static void onSwitchAccount() { EventDispatcher.EvalString_EmitJsEvent("ON_SWITCH_ACCOUNT", null); }

    public static void getSdkLoginInfo() {
        SDKUtil.getInstance().login();
    }
    /**
     * The login result reaches JavaScript as {"uid": ..., "token": ...}; "{}" is sent if building
     * the object throws.
     */
    public static void onGetSdkLoginInfo(String uid, String token) {
        String jsonStr = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);

            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            Log.d("JSBridge", "onGetSdkLoginInfo fail: " + uid);
            e.printStackTrace();
        }

        EventDispatcher.EvalString_EmitJsEvent("NATIVE_GET_WANYU_LOGININFO", jsonStr);
    }

    public static void onPurchase(String transactionId, String itemId, Double price, String currencyType, String extra) {}
    /**
     * Expects a JSON object with eight keys, each read with getString. A missing key or malformed
     * input throws JSONException, pay is not called, and no event tells JavaScript.
     */
    public static void SdkPay(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String serverID = object.getString("serverID");
            String objectName = object.getString("ObjectName");
            String objectID = object.getString("ObjectID");
            String uid = object.getString("uid");
            String roleLevel = object.getString("roleLevel");
            String roleName = object.getString("roleName");
            String cpBillNo = object.getString("cpBillNo");
            String orderAmount = object.getString("orderAmount");

            SDKUtil.getInstance().pay(serverID, objectName, objectID, uid, roleLevel, roleName, cpBillNo, orderAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onPay(String data) {
        // The data string is forwarded as is, so it must already be in the form JavaScript
        // expects.
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_ON_PAY", data);
    }

    /// jscall: NorraRia

    public static void  FaceBookLogin() {
        // The action strings passed to NorraRia here are fixed literals used as they stand.
        NorraRia.getInstance().login("denglu");
    }

    public static void  FaceBookLoginOut() {
        NorraRia.getInstance().logout("dengout");
    }

    public static void FaceBookUserInfo() {
        Log.e("JSBridge", "FaceBookUserInfo ");
        NorraRia.getInstance().getUserInfo("getUserInfo");
    }

    /**
     * Shares the ON_LOGIN_FACEBOOK event with onAuthorizeCallback, but adds "code";
     * onAuthorizeCallback sends only action and token, so the JavaScript handler sees both shapes.
     */
    public static void LoginCallback(String action, String data, int state) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("action", action);
        eventData.put("token", data);
        eventData.put("code", state);
        EventDispatcher.EvalString_EmitJsEvent("ON_LOGIN_FACEBOOK", new JSONObject(eventData).toString());
    }

    public static void onAuthorizeCallback(String action, String token) {
        Log.e("JSBridge", "onAuthorizeCallback: " + action);

        String jsonStr = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("token", token);

            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventDispatcher.EvalString_EmitJsEvent("ON_LOGIN_FACEBOOK", jsonStr);
    }

    public static void ShareAndFeedCallback(String action, String message) {
        String jsonStr = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("message", message);

            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventDispatcher.EvalString_EmitJsEvent("ON_SHARE_FACEBOOK", jsonStr);
    }

    public static void SendMessageToPlatformCallback(String action, String message) {
        // Only the message reaches JavaScript, as the raw payload; the action argument is dropped.
        EventDispatcher.EvalString_EmitJsEvent("ON_GET_USER_INFO_FACEBOOK", message);
    }

    // 获取游戏内的好友信息
        public static void onGetGameFriendsCallback(String action, String message) {
        // The payload is {"action": ..., "message": ...}, with "{}" as the fallback if building
        // the object throws.
        String jsonStr = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("message", message);

            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventDispatcher.EvalString_EmitJsEvent("ON_GET_FRIENDS_INFO_FACEBOOK", jsonStr);
    }
    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////    
}
