/*
 * Reports the display cutout's safe insets of the activity's window into an array the caller
 * supplies, which must hold at least four ints.
 */
package game;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Arrays;

public class DeviceUtils {
    /** Fills out with the display cutout's safe insets: top, bottom, left, right; zeros without one. */
    public static void GetScreenSafeInset(Activity activity, int[] out) {
        // Zeroing first means every early return leaves 0, 0, 0, 0, the value InitEngineTest
        // expects in window.DeviceSafeInset.
        Arrays.fill(out, 0);
        // getRootWindowInsets is null while the decor view is not attached to a window, which also
        // yields zeros.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) return;
        out[0] = cutout.getSafeInsetTop();
        out[1] = cutout.getSafeInsetBottom();
        out[2] = cutout.getSafeInsetLeft();
        out[3] = cutout.getSafeInsetRight();
    }
}
