/*
 * Wraps the IronSource SDK for rewarded video only. Init reads the app key from metadata,
 * registers a listener that relays every SDK rewarded-video event to ADUtil, then starts the SDK
 * and sets the init flag. ShowRewardedVideo checks that flag and current availability first, and
 * reports either failure through the same ADUtil callback that SDK errors use. The singleton's
 * init and appKey fields are the only state, and Init must run before shows can succeed.
 */
package adUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import metadata.MetadataUtil;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class IronSourceUtil {

    private static IronSourceUtil instance;

    /**
     * Becomes true only at the end of a successful Init; ShowRewardedVideo refuses to show while
     * it is false.
     */
    private boolean init = false;

    /**
     * Holds the key read by readMetadata and is passed to IronSource.init.
     */
    private String appKey = "";

    private IronSourceUtil() {
    }

    public synchronized static IronSourceUtil getInstance() {
        if (instance == null) {
            instance = new IronSourceUtil();
        }
        return instance;
    }

    private boolean readMetadata() {
        appKey = MetadataUtil.getString("ironSrouce_appkey");
        Log.d("IronSource", "readMetadata:" + !isEmpty(appKey));
        // A null or empty key returns false, which makes Init skip the whole SDK setup.
        return !isEmpty(appKey);
    }

    public void Init(Activity act) {
        // An early return leaves init false and no listener registered, so every later show fails
        // with 402.
        if (!readMetadata())
            return;
        // The listener is registered before IronSource.init so it is already in place when the SDK
        // starts reporting availability.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /*************************** RewardedVideo AdListener ***************************/

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("IronSource", "onRewardedVideoAdOpened");
                ADUtil.getInstance().OnRewardedVideoAdOpened();
            }


            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("IronSource", "onRewardedVideoAdClosed");
                ADUtil.getInstance().OnRewardedVideoAdClosed();
            }


            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param available - value will change to true when rewarded videos are available.
             *                  Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d("IronSource", "onRewardedVideoAvailabilityChanged:" + available);
                ADUtil.getInstance().OnRewardedVideoAvailableChange(available);
            }


            @Override
            public void onRewardedVideoAdStarted() {
                Log.d("IronSource", "onRewardedVideoAdStarted");
                ADUtil.getInstance().OnRewardedVideoAdStarted();
            }


            @Override
            public void onRewardedVideoAdEnded() {
                Log.d("IronSource", "onRewardedVideoAdEnded");
                ADUtil.getInstance().OnRewardedVideoAdEnded();
            }


            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d("IronSource", "onRewardedVideoAdRewarded:" + placement.toString());
                // The placement is only logged; ADUtil reports the same success code for every
                // placement.
                ADUtil.getInstance().OnRewardedVideoAdRewarded();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d("IronSource", "onRewardedVideoAdShowFailed:" + ironSourceError.getErrorCode());
                Log.d("IronSource", "onRewardedVideoAdShowFailed:" + ironSourceError.getErrorMessage());
                // Map IronSource error codes to the game's result codes; unknown codes are passed through
                int errorcode = ironSourceError.getErrorCode();
                // Example: SDK code 1022 becomes 501, while a code with no case, such as 1000,
                // keeps its value.
                switch (ironSourceError.getErrorCode()) {
                    // The result 402 matches the code ShowRewardedVideo sends when the SDK was
                    // never initialised, so JavaScript sees both cases the same way.
                    case 508:
                        errorcode = 402;
                        break;
                    case 509:
                        errorcode = 504;
                        break;
                    case 520:
                        errorcode = 403;
                        break;
                    case 524:
                        errorcode = 701;
                        break;
                    case 526:
                        errorcode = 702;
                        break;
                    case 1007:
                        errorcode = 801;
                        break;
                    case 1022:
                        errorcode = 501;
                        break;
                    case 1023:
                        errorcode = 503;
                        break;
                    case 1055:
                        errorcode = 601;
                        break;
                    case 1056:
                        errorcode = 602;
                        break;
                }
                // The SDK's message is passed on unchanged, with only the code remapped.
                ADUtil.getInstance().OnRewardedVideoAdShowFailed(errorcode, ironSourceError.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d("IronSource", "onRewardedVideoAdClicked:" + placement.toString());
                ADUtil.getInstance().OnRewardedVideoAdClicked();
            }
        });
        // Only the rewarded-video ad unit is initialised here.
        IronSource.init(act, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        // Consent is set to true every time Init runs, after the SDK init call.
        IronSource.setConsent(true);

        // Set after the SDK init call returns; whether an ad is loaded is checked separately by
        // GetRewardedVideoAvailable.
        init = true;
    }

    public void OnStart(Context context) {

    }

    public void OnResume(Context context) {
        // The SDK receives AppActivity's current activity rather than the context argument, which
        // is ignored.
        IronSource.onResume(AppActivity.currentActivity());
    }

    public void OnPause(Context context) {
        IronSource.onPause(AppActivity.currentActivity());
    }

    public void OnStop(Context context) {

    }

    public void OnRestart(Context context) {
    }

    public void OnDestroy(Context context) {

    }

    public void ShowRewardedVideo(String placementName) {
        if (!init) {
            // Reached when Init returned early or was never called.
            ADUtil.getInstance().OnRewardedVideoAdShowFailed(402, "");
            return;
        }
        if (!GetRewardedVideoAvailable()) {
            // Sends 502 when no video is loaded, instead of letting the SDK attempt the show.
            ADUtil.getInstance().OnRewardedVideoAdShowFailed(502, "");
            return;
        }
        Log.d("IronSource", "ShowRewardedVideo");
        // The outcome arrives asynchronously through the listener registered in Init.
        IronSource.showRewardedVideo(placementName);
    }

    public boolean GetRewardedVideoCapped(String placementName) {
        // Asks the SDK directly whether this placement has hit its cap; the init flag is not
        // consulted.
        return IronSource.isRewardedVideoPlacementCapped(placementName);
    }

    /**
     * Returns a JSON string with both values as strings, for example
     * {"rewardName":"Coins","rewardAmount":"10"}, or "{}" when the SDK has no info for the
     * placement.
     */
    public String GetRewardedVideoInfo(String placementName) {
        Map<String, String> map = new HashMap<String, String>();
        Placement iron_info = IronSource.getRewardedVideoPlacementInfo(placementName);
        if (iron_info != null) {
            String rewardName = iron_info.getRewardName();
            int rewardAmount = iron_info.getRewardAmount();
            map.put("rewardName", rewardName);
            map.put("rewardAmount", String.valueOf(rewardAmount));
        }
        JSONObject object = new JSONObject(map);
        return object.toString();
    }

    public boolean GetRewardedVideoAvailable() {
        // Reflects the SDK's current state, the same state reported by the availability callback
        // in the listener.
        boolean ret = IronSource.isRewardedVideoAvailable();
        Log.d("IronSource", "GetRewardedVideoAvailable:" + ret);
        return ret;
    }

    private boolean isEmpty(@Nullable String str) {
        // Both null and "" count as empty.
        return str == null || str.isEmpty();
    }


}
