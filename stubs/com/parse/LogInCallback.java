/* Stand-in for the Parse SDK (no server here): end of a login, run on the main thread. */

package com.parse;

public interface LogInCallback {

    void done(ParseUser user, ParseException e);
}
