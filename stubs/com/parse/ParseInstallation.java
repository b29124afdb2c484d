/*
 * Stand-in for the Parse SDK (no server here): one installation object for the process, saved
 * to the in-memory store like any ParseObject.
 */

package com.parse;

public class ParseInstallation extends ParseObject {

    private static ParseInstallation sCurrent;

    private ParseInstallation() {
        super("_Installation");
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            sCurrent = new ParseInstallation();
        }
        return sCurrent;
    }
}
