/*
 * Stand-in for the Parse SDK (no server here): accounts live in memory for the process. There is
 * no current user until a sign-up or a login through this class succeeds; logOut() clears it.
 * A login returns a fresh user read from the in-memory store (objects it points to, such as its
 * "progression", come back as pointers to fetch).
 */

package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseUser extends ParseObject {

    private static volatile ParseUser sCurrentUser;
    /** Signed-up accounts: username to {objectId, password}. */
    private static final Map<String, String[]> sAccounts = new HashMap<>();

    private String mUsername;
    private String mPassword;

    public ParseUser() {
        super("_User");
    }

    public static ParseUser getCurrentUser() {
        return sCurrentUser;
    }

    public static void logOut() {
        sCurrentUser = null;
    }

    public void setUsername(String username) {
        mUsername = username;
        put("username", username);
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setEmail(String email) {
        put("email", email);
    }

    /** Creates the account, saves the user and makes it the current user. */
    public void signUp() throws ParseException {
        if (mUsername == null || mUsername.isEmpty()) {
            throw new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
        }
        if (mPassword == null || mPassword.isEmpty()) {
            throw new ParseException(ParseException.PASSWORD_MISSING, "Password cannot be missing or blank");
        }
        synchronized (sAccounts) {
            if (sAccounts.containsKey(mUsername)) {
                throw new ParseException(ParseException.USERNAME_TAKEN, "Account already exists for this username.");
            }
            saveNow();
            sAccounts.put(mUsername, new String[]{getObjectId(), mPassword});
        }
        sCurrentUser = this;
    }

    public void signUpInBackground(final SignUpCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ParseException error = null;
                try {
                    signUp();
                } catch (ParseException e) {
                    error = e;
                }
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }

    public static void logInInBackground(final String username, final String password, final LogInCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ParseUser user = null;
                ParseException error;
                String[] account;
                synchronized (sAccounts) {
                    account = sAccounts.get(username);
                }
                if (account == null || !account[1].equals(password)) {
                    error = new ParseException(ParseException.OBJECT_NOT_FOUND, "Invalid username/password.");
                } else {
                    user = (ParseUser) withoutData("_User", account[0]);
                    user.mUsername = username;
                    error = user.fetchNow();
                    if (error == null) {
                        sCurrentUser = user;
                    } else {
                        user = null;
                    }
                }
                if (callback != null) {
                    callback.done(user, error);
                }
            }
        });
    }
}
