/*
 * Runs a scripted session against the real activity under Robolectric. run starts AppActivity,
 * then reads the file named by the calls system property line by line, skipping blanks and lines
 * starting with #. step handles the moves that play Android's part (result, permission, network
 * and the lifecycle moves) and passes any other word to call, which finds a public method by its
 * Class.method name through reflection. After every line, report drains the main looper and prints
 * the line, its outcome, any new script lines sent to the engine and any screens started for a
 * result. An exception thrown inside a called method becomes the printed outcome instead of ending
 * the run.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's part, played by Robolectric. It starts AppActivity, then makes the calls of
 * the file that -Dcalls names, as the game's script and the host make them (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {
    /**
     * Prefixes tried in order for a class name without a dot; the first class that loads wins, so
     * a simple name present in two packages resolves to the earlier package.
     */
    private static final String[] PACKAGES = {"game.", "adUtil.", "norraRia.", "sdkutil.", "eventdispatcher.",
            "metadata.", "datatracking.", "org.cocos2dx.javascript."};

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * The latest screen started for a result, other than a permission request; the move result
     * answers it, and it is kept after being answered.
     */
    private ShadowActivity.IntentForResult lastScreen;
    /**
     * The network present at start, saved so that network on can restore it after network off has
     * set none.
     */
    private NetworkInfo network;
    /**
     * How many engine script log lines have already been printed, so each report prints only the
     * new ones.
     */
    private int scriptsShown;

    @Test
    public void run() throws Exception {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        network = connectivity().getActiveNetworkInfo();
        report("(start)", null);
        // Each line is a move followed by space-separated arguments, for example JSBridge.Vibrate
        // Short or permission android.permission.WRITE_EXTERNAL_STORAGE granted.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String outcome;
            try {
                // The argument text is everything after the first space, trimmed; a line with no
                // space, even one with a tab, gets empty text.
                outcome = step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            } catch (InvocationTargetException e) {
                // Only failures inside the invoked method are caught here; a bad number or a
                // missing argument raised elsewhere ends the run.
                outcome = "threw " + e.getCause();
            }
            report(line, outcome);
        }
    }

    private String step(String word, String rest) throws Exception {
        List<String> args = rest.isEmpty() ? List.of() : Arrays.asList(rest.split("\\s+"));
        switch (word) {
            case "result":
                if (lastScreen == null) return "no screen to answer";
                Intent data = new Intent();
                // Arguments after the first are key=value extras; OK sends -1 (RESULT_OK) and any
                // other word 0 (RESULT_CANCELED). For example, result OK name=ann returns
                // RESULT_OK with the extra name=ann. A pair without = throws and ends the run.
                for (String pair : args.subList(1, args.size())) data.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
                shadowOf(activity).receiveResult(lastScreen.intent, args.get(0).equals("OK") ? -1 : 0, data);
                return null;
            case "permission":
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) return "no permission was asked";
                // Any word but granted counts as denied. A grant is first recorded in the
                // application's shadow so that later permission checks pass; the activity is then
                // told 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED) under the request code it
                // asked with.
                boolean granted = args.get(1).equals("granted");
                if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(args.get(0));
                activity.onRequestPermissionsResult(request.requestCode, new String[]{args.get(0)}, new int[]{granted ? 0 : -1});
                return null;
            case "network":
                // on restores the saved network; any other word removes it.
                shadowOf(connectivity()).setActiveNetworkInfo(args.get(0).equals("on") ? network : null);
                return null;
            // The controller moves the activity through the state, which also calls AppActivity's
            // matching callbacks.
            case "pause": controller.pause(); return null;
            case "resume": controller.resume(); return null;
            case "stop": controller.stop(); return null;
            case "restart": controller.restart(); return null;
            case "destroy": controller.destroy(); return null;
            default:
                return call(word, rest);
        }
    }

    private String call(String target, String rest) throws Exception {
        // The text after the last dot is the method and the rest the class, so
        // adUtil.ADUtil.GetRewardedVideoCapped becomes class adUtil.ADUtil and method
        // GetRewardedVideoCapped.
        int dot = target.lastIndexOf('.');
        Class<?> type = dot < 0 ? null : findClass(target.substring(0, dot));
        if (type == null) return "unknown class or move: " + target;
        // Methods match by name with no more parameters than there are words, and the one with the
        // most parameters wins; with two words, a one- and a two-parameter overload both qualify
        // and the two-parameter one is called. Between overloads of equal count, the choice
        // follows getMethods order, which Java leaves unspecified.
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method method = Arrays.stream(type.getMethods())
                .filter(m -> m.getName().equals(target.substring(dot + 1)) && m.getParameterCount() <= given)
                .max(Comparator.comparingInt(Method::getParameterCount)).orElse(null);
        if (method == null) return "unknown method: " + target + " with " + given + " arguments";
        // The split is limited to the parameter count, so the last parameter takes all remaining
        // text, spaces included: with the words a b and a one-parameter method, the single
        // argument is a b.
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", method.getParameterCount());
        Object[] values = new Object[words.length];
        for (int i = 0; i < words.length; i++) values[i] = convert(method.getParameterTypes()[i], words[i]);
        // Static methods are invoked with no owner; instance methods are called on what the
        // class's static getInstance returns, so such a class must declare one.
        Object owner = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
        Object returned = method.invoke(owner, values);
        // void methods report nothing; others print their value, which reads returned null for a
        // null result.
        return method.getReturnType() == void.class ? null : "returned " + returned;
    }

    private static Class<?> findClass(String name) {
        // A dotted name is tried exactly as written; a bare name is tried under each package
        // prefix in turn.
        for (String prefix : name.contains(".") ? new String[]{""} : PACKAGES) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }

    private static Object convert(Class<?> type, String word) {
        // Only these primitives and their boxed forms are converted, and every other parameter
        // gets the word as a String. A non-number for int, long or double throws and ends the run,
        // while any word but true (in any case) parses as false.
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        return word;
    }

    /** Runs what was posted to the main thread, then prints the line and what it did. */
    private void report(String line, String outcome) {
        try {
            // Idling runs the work the move posted to the main thread, so its script lines and
            // screens show up in this report; if that work throws, the error is added to the
            // outcome instead of ending the run.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            outcome = (outcome == null ? "" : outcome + "; ") + "posted work threw " + e;
        }
        System.out.println("> " + line);
        if (outcome != null) System.out.println("  " + outcome);
        // Script lines are read from the log under this tag, as GameTestBase.js does; scriptsShown
        // skips the ones already printed.
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        for (; scriptsShown < scripts.size(); scriptsShown++) System.out.println("  js: " + scripts.get(scriptsShown).msg);
        // Drains every screen started for a result since the last report.
        for (ShadowActivity.IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            System.out.println("  screen: " + screen.intent.getAction() + " " + screen.intent.getExtras());
            // A permission request is answered by the move `permission`, not `result`.
            if (!screen.intent.getAction().endsWith("REQUEST_PERMISSIONS")) lastScreen = screen;
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
