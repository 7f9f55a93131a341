// A stand-in for the IronSource ad SDK (an ad service that is not rebuilt). Its placements are
// what the ad service's dashboard holds: a run or a test fills them with setPlacement.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.sdk.controller.w;
import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO }

    private static final String TAG = "IronSource";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Placement> placements = new HashMap<>();
    private static final Map<String, Integer> caps = new HashMap<>();
    private static final Map<String, Integer> rewards = new HashMap<>();
    private static RewardedVideoListener listener;
    private static Activity activity;
    private static boolean available;

    /** The dashboard's placement table: a placement's reward, and the number of rewards after which it is capped. */
    public static void setPlacement(String name, String rewardName, int rewardAmount, int cap) {
        placements.put(name, new Placement(name, rewardName, rewardAmount));
        caps.put(name, cap);
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void init(Activity act, String appKey, AD_UNIT... units) {
        Log.d(TAG, "init");
        activity = act;
        w controller = new w();
        for (AD_UNIT unit : units) {
            controller.initProduct(act, e.RewardedVideo, new c(unit.name()),
                    (failed, name, message) -> setAvailable(false), () -> setAvailable(true));
        }
    }

    private static void setAvailable(boolean value) {
        available = value;
        if (listener != null) listener.onRewardedVideoAvailabilityChanged(value);
    }

    public static void setConsent(boolean consent) {
        // Only logs here; the IronSource SDK applies the consent.
        Log.d(TAG, "setConsent: " + consent);
    }

    public static void onResume(Activity act) {
        activity = act;
    }

    public static void onPause(Activity act) {
        Log.d(TAG, "onPause");
    }

    public static void showRewardedVideo(String placementName) {
        // No ad plays here: on the main looper the listener, which must already be set, hears
        // open, start, end, reward and close at once, and the reward counts towards the cap.
        handler.post(() -> {
            if (isRewardedVideoPlacementCapped(placementName)) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(524, "Placement " + placementName + " is capped"));
            } else if (!w.isConnected(activity)) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(520, "No internet connection"));
            } else {
                // A placement missing from the table still rewards, with an empty reward name and
                // an amount of 0.
                Placement placement = placements.getOrDefault(placementName, new Placement(placementName, "", 0));
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                rewards.merge(placementName, 1, Integer::sum);
                listener.onRewardedVideoAdRewarded(placement);
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return caps.containsKey(placementName) && rewards.getOrDefault(placementName, 0) >= caps.get(placementName);
    }

    /** The placement's reward, or null for a placement that the dashboard does not hold. */
    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return placements.get(placementName);
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }
}
