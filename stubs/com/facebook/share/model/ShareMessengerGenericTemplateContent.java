// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a Messenger template to send.
package com.facebook.share.model;

public class ShareMessengerGenericTemplateContent extends ShareModel {
    public static class Builder {
        private final ShareMessengerGenericTemplateContent built = new ShareMessengerGenericTemplateContent();

        public Builder setPageId(String pageId) {
            built.fields.putString("pageId", pageId);
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            // Flattens the element's fields in; the Facebook SDK keeps the element whole.
            built.fields.putAll(element.fields);
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return built;
        }
    }
}
