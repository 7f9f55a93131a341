// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): the Messenger share screen.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareScreen {
    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.stub.MESSAGE", 1003);
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true here; the Facebook SDK checks the content type and the Messenger app.
        return true;
    }
}
