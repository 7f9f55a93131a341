// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a template's link button.
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerURLActionButton extends ShareModel {
    public static class Builder {
        private final ShareMessengerURLActionButton built = new ShareMessengerURLActionButton();

        public Builder setTitle(String title) {
            built.fields.putString("buttonTitle", title);
            return this;
        }

        public Builder setUrl(Uri url) {
            // A null Uri becomes "null" here; the Facebook SDK keeps null.
            built.fields.putString("buttonUrl", String.valueOf(url));
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return built;
        }
    }
}
