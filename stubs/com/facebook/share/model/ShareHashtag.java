// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a hashtag.
package com.facebook.share.model;

public class ShareHashtag extends ShareModel {
    public static class Builder {
        private final ShareHashtag built = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            built.fields.putString("hashtag", hashtag);
            return this;
        }

        /**
         * Returns one shared object; the Facebook SDK builds a new one each time.
         */
        public ShareHashtag build() {
            return built;
        }
    }
}
