/*
 * Shows the current challenge's name and description in a dialog with a close button. The text is
 * read from ChallengeManager every time the view is created, so the fragment keeps no state of its
 * own. onCreate sets an untitled style, onCreateDialog clears the window background so only the
 * layout's own shape shows, and onStart sets the width.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.helper.ChallengeView;
import com.lanrevio.wordacademy.manager.ChallengeManager;

/**
 * The challenge's theme, opened from its icon in the challenge game: the bonus words are about it.
 */
public class HintDialog extends DialogFragment {

    /**
     * Takes no arguments because the content comes from ChallengeManager, not from fragment
     * arguments.
     */
    public static HintDialog create() {
        return new HintDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_challenge_hint, container, false);
        // Assumes a current challenge exists. A re-created dialog shows whichever challenge is
        // current at that moment.
        new ChallengeView(layout).bindChallenge(ChallengeManager.getInstance().getCurrentChallenge());
        layout.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant dismisses even after the host has saved its state,
                // instead of throwing.
                dismissAllowingStateLoss();
            }
        });
        return layout;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, which is where the style is applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    /**
     * 85% of the screen width, as the other dialogs.
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. For example, 85% of a
        // 1080 px screen sets the width to 918 px.
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            getDialog().getWindow().setLayout((int) (displaymetrics.widthPixels * .85f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
