// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): what a share
// screen is given, as the fields that go to it as extras.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
    /**
     * The Facebook SDK's ShareModel is an interface without fields; here each model keeps its
     * extras.
     */
    public final Bundle fields = new Bundle();
}
