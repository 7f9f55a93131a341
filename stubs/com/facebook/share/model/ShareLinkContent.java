// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareModel {
    public static class Builder {
        private final ShareLinkContent built = new ShareLinkContent();

        public Builder setShareHashtag(ShareHashtag hashtag) {
            built.fields.putAll(hashtag.fields);
            return this;
        }

        public Builder setQuote(String quote) {
            built.fields.putString("quote", quote);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            // A null Uri becomes the text "null" here; the Facebook SDK keeps null.
            built.fields.putString("contentUrl", String.valueOf(contentUrl));
            return this;
        }

        public ShareLinkContent build() {
            return built;
        }
    }
}
