// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a share screen,
// started for a result with the content's fields as extras; its answer carries "post_id" or "error".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareModel;

public abstract class ShareScreen {
    private final Activity activity;
    private final String action;
    private final int requestCode;

    ShareScreen(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareModel content) {
        // Shows whatever content it is given; the Facebook SDK validates the content first and
        // fails on content it cannot share.
        activity.startActivityForResult(new Intent(action).putExtras(content.fields), requestCode);
    }
}
