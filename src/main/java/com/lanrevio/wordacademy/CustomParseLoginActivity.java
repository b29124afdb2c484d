package com.lanrevio.wordacademy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.lanrevio.wordacademy.utils.AppLog;

/**
 * Parse account screen of the progress sync: logs in, or signs up, a Parse user and finishes
 * with RESULT_OK once that user is the current one. It is no BaseActivity on purpose: like the
 * Parse login UI, it is not counted as a screen of the app, so coming back from it is an entry
 * into the app that SettingsActivity blocks (mBlockSynchroProgression) while it syncs itself.
 */
public class CustomParseLoginActivity extends FragmentActivity {

    private EditText mUsernameEditText;
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_parse_login);

        mUsernameEditText = (EditText) findViewById(R.id.login_username_et);
        mPasswordEditText = (EditText) findViewById(R.id.login_password_et);
    }

    public void loginOnClick(View view) {
        if (checkFields()) {
            ParseUser.logInInBackground(mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString(), new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    onParseDone(e);
                }
            });
        }
    }

    public void signUpOnClick(View view) {
        if (checkFields()) {
            ParseUser user = new ParseUser();
            user.setUsername(mUsernameEditText.getText().toString());
            user.setPassword(mPasswordEditText.getText().toString());
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    onParseDone(e);
                }
            });
        }
    }

    /**
     * Marks the first empty field with an error and returns false, or returns true when both are
     * filled in.
     */
    private boolean checkFields() {
        for (EditText editText : new EditText[]{mUsernameEditText, mPasswordEditText}) {
            if (editText.getText().toString().trim().isEmpty()) {
                editText.setError(getString(R.string.login_error_empty_field));
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void onParseDone(ParseException e) {
        if (e == null && ParseUser.getCurrentUser() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            AppLog.w("Parse login failed: " + (e != null ? e.getMessage() : "no user"));
            Toast.makeText(this, getString(R.string.login_error_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
