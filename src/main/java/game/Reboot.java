/*
 * Restarts the game: it arms a one-shot alarm that will start the package's launch activity, then
 * finishes the activity and kills its own process, so the alarm brings up a fresh process.
 */
package game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class Reboot {
    /** Schedules the game's launch delayMillis from now, then ends the activity and the process. */
    public static void reboot(Activity activity, long delayMillis) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent pending = PendingIntent.getActivity(activity, 0, launch,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time; a delay of 2000 at time T fires at T + 2000, the window
        // JSBridgeTest checks.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
        activity.finish();
        // This must come last, because no code after it runs.
        Process.killProcess(Process.myPid());
    }
}
