package com.lanrevio.wordacademy.listener;

import com.lanrevio.wordacademy.interfaces.HelpDialogListener;

/**
 * The challenge game's side of the help dialog, under its own names: how to play opens the
 * tutorial, contact us the help e-mail.
 */
public interface GameEventListener extends HelpDialogListener {

    void showTutorial();

    void sendHelpEmail();

    void onHelpDismissed();

    @Override
    default void helpHowToPlayOnClick() {
        showTutorial();
    }

    @Override
    default void helpContactUsOnClick() {
        sendHelpEmail();
    }

    /**
     * Hidden in a challenge (HelpDialog.create(true)).
     */
    @Override
    default void helpBlockedOnClick() {
    }
}
