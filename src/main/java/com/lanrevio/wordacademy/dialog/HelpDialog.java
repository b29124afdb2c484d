/*
 * Shows a help menu with buttons for how to play, blocked levels and contacting us; each reports
 * the tap to the host activity through HelpDialogListener, then closes the dialog. The listener is
 * the activity itself, cast in onAttach, so any activity showing this dialog must implement that
 * interface. A challenge-mode flag stored in the arguments by create hides the blocked-levels
 * button. onStart sizes the window to 85% of the screen width, with the height wrapping the
 * content.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.interfaces.HelpDialogListener;

public class HelpDialog extends DialogFragment {

    /**
     * Set in onAttach from the host activity; being public, other code can also replace or clear
     * it.
     */
    public HelpDialogListener mHelpDialogListener;

    private static final String ARG_CHALLENGE_MODE = "challenge_mode";

    /**
     * Sets no arguments, so the blocked button stays visible; only create(true) hides it.
     */
    public static HelpDialog newInstance() {
        return new HelpDialog();
    }

    /**
     * In challenge mode the blocked-level help, which is about the classic levels, is hidden.
     */
    public static HelpDialog create(boolean challengeMode) {
        HelpDialog dialog = newInstance();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_CHALLENGE_MODE, challengeMode);
        dialog.setArguments(arguments);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_help, container, false);

        // Set icon
        final ImageView iconImageView = layout.findViewById(R.id.icon_popup_iv);
        iconImageView.setImageResource(R.drawable.btn_tuto);
        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // uses of btn_tuto; MULTIPLY blends the icon with the text_on_white color.
        iconImageView.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.text_on_white),
                PorterDuff.Mode.MULTIPLY);

        //Set title
        TextView titleTextView = layout.findViewById(R.id.title_popup_tv);
        titleTextView.setText(getString(R.string.popup_help_lbl_title));

        // Close button
        layout.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // How to play button
        layout.findViewById(R.id.how_to_play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a listener cleared from outside, since the field is
                // public.
                if (mHelpDialogListener != null) {
                    mHelpDialogListener.helpHowToPlayOnClick();
                }
                dismissAllowingStateLoss();
            }
        });

        // Blocked button
        layout.findViewById(R.id.blocked_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHelpDialogListener != null) {
                    mHelpDialogListener.helpBlockedOnClick();
                }
                dismissAllowingStateLoss();
            }
        });
        // Instances from newInstance have null arguments, which this check treats as not challenge
        // mode.
        if (getArguments() != null && getArguments().getBoolean(ARG_CHALLENGE_MODE)) {
            layout.findViewById(R.id.blocked_btn).setVisibility(View.GONE);
        }
        // Contact us button
        layout.findViewById(R.id.contact_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHelpDialogListener != null) {
                    mHelpDialogListener.helpContactUsOnClick();
                }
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time when the host does not implement the listener, instead of at
            // the first button tap.
            mHelpDialogListener = (HelpDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must HelpDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog);
    }

    /**
     * handles Dialog size
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // The int is multiplied as a float and truncated back: a 720-pixel-wide screen gives
            // 612.
            width *= .85f;

            // Only the width is fixed; WRAP_CONTENT lets the height follow the buttons, including
            // when the blocked button is gone.
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
