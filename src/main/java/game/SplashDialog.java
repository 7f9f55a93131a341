/*
 * Shows the splash drawable stretched over a full-screen dialog and keeps, in one static field,
 * the splash now on screen. show sets that field and dismissSplash clears it, so currentSplash is
 * non-null only between those two calls.
 */
package game;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import org.cocos2dx.javascript.R;

/** The full-screen splash that covers the game until the script calls hideSplash. */
public class SplashDialog extends Dialog {
    private static SplashDialog current;

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(R.drawable.splash);
        setContentView(image);
        // The back key cannot close it, so the splash stays until dismissSplash is called.
        setCancelable(false);
    }

    /** The splash on screen, or null. */
    public static SplashDialog currentSplash() {
        return current;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so a show that throws leaves no splash recorded.
        current = this;
    }

    public void dismissSplash() {
        dismiss();
        current = null;
    }
}
