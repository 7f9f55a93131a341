/*
 * Singleton that passes ad requests and app lifecycle events from the game to IronSourceUtil, and
 * passes rewarded-video events from IronSourceUtil back to the JavaScript side through JSBridge.
 * Rewarded-video calls flow outward through ShowRewardedVideo and its sibling methods. Results
 * come back through the OnRewardedVideo* methods, which the SDK listener calls, not through return
 * values.
 */
package adUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import game.JSBridge;

public class ADUtil {
    // 当前实例
    private static ADUtil instance;


    // Private constructor so this class cannot be instantiated
    private ADUtil() {
    }

    /**
     * Creates the single instance on first use; synchronized so two threads calling this at the
     * same time still get the same object.
     */
    public synchronized static ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    public void Init(Activity act) {
        // If the app key metadata is missing, IronSourceUtil returns early without initialising,
        // and later show requests are answered with failure code 402.
        IronSourceUtil.getInstance().Init(act);
    }

    public void ShowBanner(String placementName, int x, int y, int anchor) {

    }

    public void HideBanner() {

    }

    public void ShowInterstitial(String placementName) {

    }

    public void HideInterstitial() {

    }

    public void PreloadRewardedVideo(String placementName) {
        Log.d("ADUtil", "PreloadRewardedVideo: " + placementName);
    }

    public void ShowRewardedVideo(String placementName) {
        Log.d("ADUtil", "ShowRewardedVideo: " + placementName);
        // Nothing comes back here; the outcome reaches JavaScript later through
        // OnRewardedVideoAdRewarded or OnRewardedVideoAdShowFailed.
        IronSourceUtil.getInstance().ShowRewardedVideo(placementName);
    }

    public boolean GetRewardedVideoCapped(String placementName) {
        Log.d("ADUtil", "GetRewardedVideoCapped: " + placementName);
        return IronSourceUtil.getInstance().GetRewardedVideoCapped(placementName);
    }

    public void OnCreate(Context context) {

    }

    public void OnStart(Context context) {
        IronSourceUtil.getInstance().OnStart(context);
    }

    public void OnPause(Context context) {
        IronSourceUtil.getInstance().OnPause(context);
    }

    public void OnResume(Context context) {
        IronSourceUtil.getInstance().OnResume(context);
    }

    public void OnStop(Context context) {
        IronSourceUtil.getInstance().OnStop(context);
    }

    public void OnRestart(Context context) {
        IronSourceUtil.getInstance().OnRestart(context);
    }

    public void OnDestroy(Context context) {
        IronSourceUtil.getInstance().OnDestroy(context);
    }

    public void OnRewardedVideoAvailableChange(boolean value) {
        Log.d("ADUtil", "OnRewardedVideoAvailableChange: " + value);
        // Called from the SDK listener whenever availability flips, so JavaScript can enable or
        // disable its reward button without polling.
        JSBridge.OnRewardedVideoAvailableChange(value);
    }

    public boolean GetRewardedVideoAvailable() {
        Log.d("ADUtil", "GetRewardedVideoAvailable");
        return IronSourceUtil.getInstance().GetRewardedVideoAvailable();
    }

    public void OnRewardedVideoAdRewarded() {
        Log.d("ADUtil", "OnRewardedVideoAdRewarded");
        // Success and failure share one JSBridge method; 200 with an empty message marks a granted
        // reward, and any other code is a failure.
        JSBridge.OnRewardedVideoResult(200, "");
    }

    public void OnRewardedVideoAdShowFailed(int code, String message) {
        Log.d("ADUtil", "OnRewardedVideoAdShowFailed:" + code);
        Log.d("ADUtil", "OnRewardedVideoAdShowFailed:" + message);
        // The code is either an IronSource code already remapped by IronSourceUtil or 402 or 502
        // from its own pre-show checks.
        JSBridge.OnRewardedVideoResult(code, message);
    }

    public void OnRewardedVideoAdOpened() {
        Log.d("ADUtil", "OnRewardedVideoAdOpened");
        JSBridge.OnRewardedVideoAdOpened();
    }

    public void OnRewardedVideoAdClosed() {
        Log.d("ADUtil", "OnRewardedVideoAdClosed");
        JSBridge.OnRewardedVideoAdClosed();
    }

    public void OnRewardedVideoAdStarted() {
        Log.d("ADUtil", "OnRewardedVideoAdStarted");
        JSBridge.OnRewardedVideoAdStarted();
    }

    public void OnRewardedVideoAdEnded() {
        Log.d("ADUtil", "OnRewardedVideoAdEnded");
        JSBridge.OnRewardedVideoAdEnded();
    }

    public void OnRewardedVideoAdClicked() {
        Log.d("ADUtil", "OnRewardedVideoAdClicked");
        JSBridge.OnRewardedVideoAdClicked();
    }
}
