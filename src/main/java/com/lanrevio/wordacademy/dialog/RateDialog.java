/*
 * Asks the player to rate the app. Each of the three buttons calls one RateDialogListener method
 * and then dismisses the dialog. The listener is the host activity, cast in onAttach, so a host
 * that does not implement the interface fails with a ClassCastException when the dialog attaches,
 * not when a button is tapped. The content text is chosen from the reward count that
 * ProfileManager returns.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Activity;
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
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.interfaces.RateDialogListener;

/**
 * Asks the player to rate the app, with the reward for it when there is one. Each answer notifies
 * the hosting activity and then closes.
 */
public class RateDialog extends DialogFragment {

    /**
     * Assigned in onAttach from the host activity.
     */
    private RateDialogListener mRateDialogListener;

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_rate, container, false);

        // A reward above zero, for example 3, fills the reward format string with 3. Zero or a
        // negative value shows the plain text.
        int reward = ProfileManager.getRewardedIndicationsRatePopup();
        ((TextView) layout.findViewById(R.id.content_tv)).setText(reward > 0
                ? getString(R.string.popup_rate_lbl_content_reward_format, reward)
                : getString(R.string.popup_rate_lbl_content));

        layout.findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is notified before the dialog is dismissed. onAttach runs before
                // onCreateView, so the listener is already set when these clicks can happen.
                mRateDialogListener.onRateApp();
                dismissAllowingStateLoss();
            }
        });
        layout.findViewById(R.id.later_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The later button calls its own callback, so the host can tell a postponement
                // from a refusal.
                mRateDialogListener.onLaterRateApp();
                dismissAllowingStateLoss();
            }
        });
        layout.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRateDialogListener.onNoRateApp();
                dismissAllowingStateLoss();
            }
        });
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        // Called when the fragment attaches to its activity, which becomes the listener.
        super.onAttach(activity);
        try {
            mRateDialogListener = (RateDialogListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name so the host that does not implement
            // RateDialogListener can be identified.
            throw new ClassCastException(activity.toString() + " must implement RateDialogListener");
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window lets the layout's own background and corners show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because it must be in place before onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    /**
     * 85% of the screen's width; the height follows the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // For example, a 720 px wide screen gives a 612 px dialog.
            int width = (int) (displaymetrics.widthPixels * 0.85f);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
