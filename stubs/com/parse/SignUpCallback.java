/* Stand-in for the Parse SDK (no server here): end of a sign-up, run on the main thread. */

package com.parse;

public interface SignUpCallback {

    void done(ParseException e);
}
