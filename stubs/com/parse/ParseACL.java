/* Stand-in for the Parse SDK (no server here): an owner-only access list; nothing checks it. */

package com.parse;

public class ParseACL {

    public ParseACL(ParseUser owner) {
    }
}
