/*
 * Drives the rewarded-video path end to end through JSBridge and checks the exact cc.game.emit
 * lines the script would receive. result builds the ON_REWARED_VIDEO_RESULT payload for a code and
 * message, and networkOff removes the active network through Robolectric's connectivity shadow.
 * The tests cover a full show until the placement is capped, a show before start-up, start-up with
 * no network, and failures the SDK reports on show. Each test clears the log before the calls it
 * checks, so js() returns only the lines those calls produced.
 */
package adUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import game.GameTestBase;
import game.JSBridge;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RewardedVideoTest extends GameTestBase {
    private static String result(int code, String message) {
        // The message is pasted into the JSON unescaped, so this helper only matches messages
        // without quotes or backslashes.
        return emit("ON_REWARED_VIDEO_RESULT", "{\"code\":" + code + ",\"message\":\"" + message + "\"}");
    }

    private void networkOff() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void showRewardedVideoRewardsUntilThePlacementIsCapped() {
        // Home is given the reward Coins, amount 5; after exactly one show the test expects it
        // capped.
        IronSource.setPlacement("Home", "Coins", 5, 1);
        // hideSplash is what starts ads, so availability is announced only after it.
        JSBridge.hideSplash();
        JSBridge.GetRewardedVideoAvailable();
        assertTrue(js().contains(emit("ON_REWARED_VIDEO_AVAILABLE_CHANGE", "{\"valiable\":true}")));
        assertEquals("{\"rewardName\":\"Coins\",\"rewardAmount\":\"5\"}", IronSourceUtil.getInstance().GetRewardedVideoInfo("Home"));
        assertEquals("{}", IronSourceUtil.getInstance().GetRewardedVideoInfo("Nowhere"));
        assertFalse(ADUtil.getInstance().GetRewardedVideoCapped("Home"));

        ShadowLog.clear();
        JSBridge.PreloadRewardedVideo("Home");
        JSBridge.ShowRewardedVideo("Home");
        // A successful show reports code 200 with an empty message before the closed event.
        assertEquals(Arrays.asList(emit("ON_REWARED_VIDEO_OPENED", ""), emit("ON_REWARED_VIDEO_START", ""),
                emit("ON_REWARED_VIDEO_ENDED", ""), result(200, ""), emit("ON_REWARED_VIDEO_CLOSED", "")), js());
        assertTrue(ADUtil.getInstance().GetRewardedVideoCapped("Home"));

        // SDK 524 (capped) reaches the game as 701.
        ShadowLog.clear();
        JSBridge.ShowRewardedVideo("Home");
        assertEquals(Arrays.asList(result(701, "Placement Home is capped")), js());
    }

    @Test
    public void showBeforeInitAnswers402() {
        JSBridge.ShowRewardedVideo("Home");
        assertEquals(Arrays.asList(result(402, "")), js());
    }

    @Test
    public void initWithoutNetworkLeavesNoVideoAndShowAnswers502() {
        networkOff();
        JSBridge.hideSplash();
        assertTrue(js().contains(emit("ON_REWARED_VIDEO_AVAILABLE_CHANGE", "{\"valiable\":false}")));
        ShadowLog.clear();
        JSBridge.ShowRewardedVideo("Home");
        assertEquals(Arrays.asList(result(502, "")), js());
    }

    @Test
    public void sdkShowFailuresAreMappedOrPassedOn() throws Exception {
        JSBridge.hideSplash();
        // Runs the start-up work already posted to the main thread, so its lines are logged before
        // the clear below rather than after it.
        js();
        networkOff();
        ShadowLog.clear();
        JSBridge.ShowRewardedVideo("Home");
        assertEquals(Arrays.asList(result(403, "No internet connection")), js());

        // Reflection reaches the listener IronSource holds, to raise a failure that network state
        // cannot produce; an unmapped code such as 1234 passes through with its message.
        Field listener = IronSource.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ShadowLog.clear();
        ((RewardedVideoListener) listener.get(null)).onRewardedVideoAdShowFailed(new IronSourceError(1234, "other"));
        assertEquals(Arrays.asList(result(1234, "other")), js());
    }
}
