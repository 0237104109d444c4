// Stand-in for the Facebook SDK's Sharer (com.facebook.share): the result of a share, the new post's id.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }
    }
}
