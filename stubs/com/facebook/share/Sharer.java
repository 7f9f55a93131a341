// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): a share's answer.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
