/* Stand-in for the Parse SDK (no server here): end of a fetch, run on the main thread. */

package com.parse;

public interface GetCallback<T extends ParseObject> {

    void done(T object, ParseException e);
}
