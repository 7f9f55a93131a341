// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): the Facebook share screen.
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog extends ShareScreen {
    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.stub.SHARE", 1002);
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true here; the Facebook SDK checks whether a dialog can take the content type.
        return true;
    }
}
