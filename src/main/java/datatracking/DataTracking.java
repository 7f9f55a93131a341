/*
 * Each of the four static methods writes one debug line under the tag DataTracking, holding only
 * its own name; none reads the context it is given.
 */
package datatracking;

import android.content.Context;
import android.util.Log;

/** The activity's lifecycle events for tracking. No tracking service is named, so each is logged. */
public class DataTracking {
    /**
     * Tests filter the log on this tag and compare the messages, so changing either changes what
     * they read.
     */
    private static final String TAG = "DataTracking";

    public static void OnCreate(Context context) {
        Log.d(TAG, "OnCreate");
    }

    public static void OnResume(Context context) {
        Log.d(TAG, "OnResume");
    }

    public static void OnPause(Context context) {
        Log.d(TAG, "OnPause");
    }

    public static void OnDestroy() {
        Log.d(TAG, "OnDestroy");
    }
}
