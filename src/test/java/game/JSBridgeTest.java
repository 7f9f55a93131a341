/*
 * Exercises the static JSBridge entry points against a started AppActivity: the splash and
 * lifecycle tracking, the advertising id kept both in local storage and in an external file, local
 * storage itself, vibration, reboot and crash relaunch, video playback, and the events sent back
 * to the script. Each test reads its results from Robolectric shadows, from the engine's script
 * log through js, or from the files and alarms the code leaves behind.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class JSBridgeTest extends GameTestBase {
    /**
     * The external copy of the id sits at the storage root, under the same name that serves as its
     * local storage key.
     */
    private static File idfaFile() {
        return new File(Environment.getExternalStorageDirectory(), "JL_GAME.idfa");
    }

    private static String idfaEvent(String idfa) {
        // The id is pasted into the JSON unescaped, which matches because its an- UUID form holds
        // no quotes.
        return emit("NATIVE_GET_IDFA", "{\"idfa\":\"" + idfa + "\"}");
    }

    @Test
    public void startShowsSplashAndHandsLifecycleToSdkUtil() {
        // AppActivity.onCreate showed this dialog during setup in startGame.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        assertEquals(splash, SplashDialog.currentSplash());

        // Setup logged OnCreate and OnResume; pause then resume add OnPause and a second OnResume,
        // and the reduce joins them, each followed by a space.
        controller.pause().resume();
        String tracked = ShadowLog.getLogsForTag("DataTracking").stream().map(log -> log.msg).reduce("", (a, b) -> a + b + " ");
        assertEquals("OnCreate OnResume OnPause OnResume ", tracked);
    }

    @Test
    public void hideSplashDismissesItAndStartsAds() {
        Dialog splash = SplashDialog.currentSplash();
        JSBridge.hideSplash();
        // Starting ads announces video availability to the script.
        assertTrue(js().contains(emit("ON_REWARED_VIDEO_AVAILABLE_CHANGE", "{\"valiable\":true}")));
        assertNull(SplashDialog.currentSplash());
        assertFalse(splash.isShowing());

        // Without a splash, a second call starts nothing.
        ShadowLog.clear();
        JSBridge.hideSplash();
        assertTrue(js().isEmpty());
    }

    @Test
    public void getIdfaWithPermissionKeepsOneIdInBothStores() throws Exception {
        // With the write permission granted up front, GetIDFA answers at once instead of
        // requesting it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String idfa = JSBridge.GetIDFA();
        // The expected form is an- followed by 36 hex digits and dashes, as in
        // an-123e4567-e89b-12d3-a456-426614174000.
        assertTrue(idfa.matches("an-[0-9a-f-]{36}"));
        assertEquals(idfa, JSBridge.GetLocalStorage("JL_GAME.idfa"));
        assertEquals(idfa, new String(Files.readAllBytes(idfaFile().toPath())));
        // Getting the id also emits NATIVE_GET_IDFA to the script.
        assertTrue(js().contains(idfaEvent(idfa)));

        // The external copy outlives local storage.
        JSBridge.ClearLocalStorage();
        assertEquals(idfa, JSBridge.GetIDFA());

        // Without the external folder, the new id is still kept in local storage.
        JSBridge.ClearLocalStorage();
        idfaFile().delete();
        Environment.getExternalStorageDirectory().delete();
        String kept = JSBridge.GetIDFA();
        assertEquals(kept, JSBridge.GetLocalStorage("JL_GAME.idfa"));
    }

    @Test
    public void getIdfaWaitsForThePermissionAnswer() throws Exception {
        // A null return means the id will arrive as an event after the permission answer, not as a
        // return value.
        assertNull(JSBridge.GetIDFA());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(js().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 matches the one FileHelper asks with, and 0 means granted; exactly one id
        // event is then expected, although the id is written to both stores.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        String idfa = JSBridge.GetLocalStorage("JL_GAME.idfa");
        assertEquals(idfa, new String(Files.readAllBytes(idfaFile().toPath())));
        assertEquals(1, js().stream().filter(line -> line.equals(idfaEvent(idfa))).count());
    }

    @Test
    public void getIdfaRefusedKeepsTheIdInLocalStorageOnly() {
        assertNull(JSBridge.GetIDFA());
        // -1 is a refusal: the id is still made and emitted, but no external file is written.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        String idfa = JSBridge.GetLocalStorage("JL_GAME.idfa");
        assertTrue(js().contains(idfaEvent(idfa)));
        assertFalse(idfaFile().exists());
    }

    @Test
    public void localStorage() {
        JSBridge.SetLocalStorage("a", "1");
        JSBridge.SetLocalStorage("b", "2");
        assertEquals("1", JSBridge.GetLocalStorage("a"));
        JSBridge.RemoveLocalStorage("a");
        // A missing key reads as an empty string, not null.
        assertEquals("", JSBridge.GetLocalStorage("a"));
        assertEquals("2", JSBridge.GetLocalStorage("b"));
        JSBridge.ClearLocalStorage();
        assertEquals("", JSBridge.GetLocalStorage("b"));
    }

    @Test
    public void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        JSBridge.Vibrate("Short");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        JSBridge.Vibrate("long");
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void rebootRelaunchesAfterTheDelay() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        JSBridge.Reboot(2000);
        long at = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
        // The alarm time must fall between the start time plus 2000 and now plus 2000, which
        // brackets the clock read inside Reboot.
        assertTrue(at >= before + 2000 && at <= System.currentTimeMillis() + 2000);
        assertTrue(activity.isFinishing());
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void uncaughtExceptionRebootsAfterTheSetDuration() {
        // A duration of 500 is not taken and the 3000 default stays; 60000 is then accepted.
        JSBridge.SetRebootDuration(500);
        assertEquals(3000, activity.restartDurationTimeMillis);
        JSBridge.SetRebootDuration(60000);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The crash handler reads the current duration, so 60000 ms puts the alarm more than 50 s
        // away, far beyond the 3000 ms default.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 50000);
    }

    @Test
    public void playVedioPutsThePaddedVideoOverTheGame() throws Exception {
        // The script calls from the engine's own thread.
        Thread engine = new Thread(() -> JSBridge.PlayVedio("file:///sdcard/intro.mp4", 1, 2, 3, 4));
        engine.start();
        engine.join();
        // Runs what the engine thread's call posted to the main thread, so the video view exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The video is expected as the content view's last child; the four numbers become its
        // padding, 1 on the left and 4 at the bottom.
        VideoView video = (VideoView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("file:///sdcard/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(1, video.getPaddingLeft());
        assertEquals(4, video.getPaddingBottom());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
    }

    @Test
    public void sdkInitAndEventSenders() {
        JSBridge.sdkInit();
        // sdkInit logs a second OnCreate after the one from setup.
        assertEquals(2, ShadowLog.getLogsForTag("DataTracking").stream().filter(log -> log.msg.equals("OnCreate")).count());
        JSBridge.onSwitchAccount();
        // The quote inside the token must come out escaped as \" in the login JSON.
        JSBridge.onGetSdkLoginInfo("u1", "t\"1");
        JSBridge.onPay("{\"ok\":1}");
        JSBridge.onInterstitialAdShow();
        JSBridge.onBannerAdShow("b1");
        assertEquals(java.util.Arrays.asList(emit("ON_SWITCH_ACCOUNT", ""),
                emit("NATIVE_GET_WANYU_LOGININFO", "{\"uid\":\"u1\",\"token\":\"t\\\"1\"}"),
                emit("NATIVE_ON_PAY", "{\"ok\":1}"),
                emit("NATIVE_INTERSTITIAL_CB", "{}"),
                emit("NATIVE_BANNER_CB", "{ \"bannerKey\": \"b1\" }")), js());
    }
}
