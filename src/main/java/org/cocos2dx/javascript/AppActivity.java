/*
 * The Android entry activity. onCreate records it in a static field that the rest of the project
 * reads through currentActivity and getContext. It then installs a process-wide crash handler that
 * relaunches the game, initialises the Facebook SDK, shows the splash, keeps any launch link for
 * the script, and finally hands creation to SDKUtil. Every later lifecycle, result, permission,
 * intent, configuration, focus and back callback runs the platform's method first and then the
 * matching SDKUtil method. Permission answers are also passed on as EventDispatcher events named
 * after the permission.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;

import eventdispatcher.EventDispatcher;

import game.JSBridge;
import game.Reboot;
import game.SplashDialog;

import sdkutil.SDKUtil;

/**
 * The game's activity, which Android starts. It shows the splash and hands every lifecycle call to
 * SDKUtil.
 */
public class AppActivity extends Activity {
    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the latest created
     * activity.
     */
    private static AppActivity current;

    /** The delay before the game relaunches after an uncaught exception; JSBridge.SetRebootDuration sets it. */
    public long restartDurationTimeMillis = 3000;

    public static AppActivity currentActivity() {
        return current;
    }

    public static Context getContext() {
        return current;
    }

    public void vibrate(long milliseconds) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, so that getContext and currentActivity are non-null for
        // everything this method goes on to start.
        current = this;
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread. The crash is logged and the game
        // relaunched, and restartDurationTimeMillis is read at crash time, so a later
        // SetRebootDuration still applies, as JSBridgeTest checks with 60000.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("AppActivity", "uncaught exception, rebooting", error);
            Reboot.reboot(currentActivity(), currentActivity().restartDurationTimeMillis);
        });
        FacebookSdk.sdkInitialize(getApplicationContext());
        // show records this dialog as the current splash, which JSBridge.hideSplash later
        // dismisses.
        new SplashDialog(this).show();
        if (getIntent().getData() != null) JSBridge.applinkReferrer = getIntent().getData().toString();
        SDKUtil.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtil.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtil.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtil.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtil.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtil.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtil.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pairs each permission with the result at the same index, bounded by both arrays, so a
        // short grantResults cannot overrun. For example, WRITE_EXTERNAL_STORAGE answered 0
        // dispatches the event android.permission.WRITE_EXTERNAL_STORAGE with a boxed Integer 0
        // (granted); -1 means denied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            EventDispatcher.getInstance().dispatchEvent(permissions[i], grantResults[i]);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtil.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtil.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKUtil.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity before SDKUtil hears of the key.
        super.onBackPressed();
        SDKUtil.getInstance().onBackPressed();
    }
}
