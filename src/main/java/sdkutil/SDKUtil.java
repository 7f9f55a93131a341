/*
 * Keeps one shared helper that passes an Android activity's lifecycle calls on to three services:
 * ADUtil, DataTracking and NorraRia. onCreate starts all three with the given context. Later hooks
 * reach only some of them: resume and pause go to both DataTracking and ADUtil, restart and stop
 * go to ADUtil alone, and activity results go to NorraRia alone.
 */
package sdkutil;

import adUtil.ADUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import datatracking.DataTracking;

import norraRia.NorraRia;

//工具类
public class SDKUtil {
    /**
     * Stays null until the first getInstance call creates the instance, then holds it for the rest
     * of the process.
     */
    private static SDKUtil instance;

    /**
     * Synchronized so two threads making the first call cannot each build their own instance;
     * every later call returns the same object.
     */
    public static synchronized SDKUtil getInstance(){
        if(instance == null){
            instance = new SDKUtil();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private SDKUtil(){

    }

    //-------------------------------------ACTIVITY 前期必须调用的----------------------------------------

    public void onCreate(Context activity){
        ADUtil.getInstance().OnCreate(activity);
        DataTracking.OnCreate(activity);
        NorraRia.getInstance().init(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus){

    }

    public void onConfigurationChanged(Configuration newConfig){

    }

    public void onNewIntent(Intent intent){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every result is passed on without checking the request code, so any filtering is left to
        // NorraRia.
        NorraRia.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults){

    }

    public void onStart(Context activity){

    }

    public void onRestart(Context activity){
        ADUtil.getInstance().OnRestart(activity);
    }

    public void onStop(Context activity){
        ADUtil.getInstance().OnStop(activity);
    }

    public void onResume(Context activity){
        // Resume informs DataTracking before ADUtil, and pause below keeps that same order.
        DataTracking.OnResume(activity);
        ADUtil.getInstance().OnResume(activity);
    }

    public void onPause(Context activity){
        DataTracking.OnPause(activity);
        ADUtil.getInstance().OnPause(activity);
    }

    public void onBackPressed(){

    }

    public void onDestroy(Context activity){
        // Destroy reverses the order, with ADUtil first and then DataTracking, which is given no
        // context.
        ADUtil.getInstance().OnDestroy(activity);
        DataTracking.OnDestroy();
    }

    //-------------------------------------SDK 必须的实现（无中间层）----------------------------------------

    private void init() {

    }

    public void login() {

    }

    public void switchAccount() {

    }

    public void logout() {

    }

    public void pay(String serverID, String objectName, String objectID, String uid, String roleLevel, String roleName,String cpBillNo,String orderAmount) {

    }

    public void commitRoleInfo(String serverId, String roleId, String roleName, String roleLevel) {

    }
}
