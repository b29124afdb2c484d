/*
 * Three callbacks for the help choices: how to play, blocked, contact us.
 */
package com.lanrevio.wordacademy.interfaces;

public interface HelpDialogListener {

    void helpHowToPlayOnClick();

    void helpBlockedOnClick();

    void helpContactUsOnClick();
}
