/*
 * Base for the Robolectric tests. Before each test it resets by reflection the static singletons
 * and JSBridge flags that an earlier test left set, clears the Facebook access token, and sets up
 * AppActivity with the intent launchIntent returns. Subclasses then use js to read the script
 * lines the engine received, emit to build the line they expect, and answer to reply to a screen
 * the game started for a result.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does, with the singletons of an earlier test cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and every test fails; for EventDispatcher, nulling it makes the next getInstance build
        // an empty registry.
        for (String name : new String[]{"sdkutil.SDKUtil", "adUtil.ADUtil", "adUtil.IronSourceUtil", "norraRia.NorraRia", "eventdispatcher.EventDispatcher"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        setStatic(JSBridge.class, "needGetIDFA", false);
        setStatic(JSBridge.class, "isAllowStoragePermission", true);
        AccessToken.setCurrentAccessToken(null);
        controller = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
        activity = controller.get();
    }

    /**
     * Override to start the game as a link would, as InitEngineTest does with an ACTION_VIEW URI.
     */
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The script lines that reached the engine, once the main thread has run what was posted. */
    protected static List<String> js() {
        // Idling first includes lines the bridge posts to the main thread. The log is not cleared
        // here, so callers clear ShadowLog when they want only new lines.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    protected static String emit(String event, String data) {
        // JSONObject.quote wraps in double quotes and escapes, turning / into \/, which matches
        // the referrer line InitEngineTest expects.
        return "cc.game.emit(" + JSONObject.quote(event) + ", " + JSONObject.quote(data) + ");";
    }

    /** Answers the last screen started for a result, as Android does; returns that screen's intent. */
    protected Intent answer(int resultCode, String... keyValues) {
        // This is null when no screen was started for a result, and the lines below then throw;
        // keyValues are read as key, value pairs, so an odd count throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) data.putExtra(keyValues[i], keyValues[i + 1]);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Lets the result's posted handling finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }
}
