// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a Messenger template's element.
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerGenericTemplateElement extends ShareModel {
    public static class Builder {
        private final ShareMessengerGenericTemplateElement built = new ShareMessengerGenericTemplateElement();

        public Builder setTitle(String title) {
            built.fields.putString("title", title);
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            built.fields.putString("subtitle", subtitle);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            built.fields.putString("imageUrl", String.valueOf(imageUrl));
            return this;
        }

        public Builder setButton(ShareMessengerURLActionButton button) {
            // Flattens the button's fields in as plain extras; the Facebook SDK keeps the button
            // whole.
            built.fields.putAll(button.fields);
            return this;
        }

        public ShareMessengerGenericTemplateElement build() {
            return built;
        }
    }
}
