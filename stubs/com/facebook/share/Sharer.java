/* Stand-in for the Facebook SDK (no Facebook here): holds the result type of a share. */

package com.facebook.share;

public interface Sharer {

    final class Result {
        public Result() {
        }
    }
}
