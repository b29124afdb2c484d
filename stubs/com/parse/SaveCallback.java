/* Stand-in for the Parse SDK (no server here): end of a save, run on the main thread. */

package com.parse;

public interface SaveCallback {

    void done(ParseException e);
}
