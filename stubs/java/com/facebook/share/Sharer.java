// Stand-in for the Facebook SDK's share result types (a service that can't be had here).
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

        @Override
        public String toString() {
            return "Result{" + postId + "}";
        }
    }
}
