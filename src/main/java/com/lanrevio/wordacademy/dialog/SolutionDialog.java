/*
 * Offers the level's solution. The free-use preference is read once when the view is created, and
 * that single flag picks the content text, the button label, and the value passed to the host. The
 * validate button calls the host's onSolutionClicked and then dismisses. The close button only
 * dismisses. The host is cast to InAppActivity at click time, so any other host fails with a
 * ClassCastException on the first validate tap.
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
import android.widget.Button;
import android.widget.TextView;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.InAppActivity;
import com.lanrevio.wordacademy.R;

/**
 * Offers the solution of the level: free the first time, then to buy. The host activity, an
 * InAppActivity, applies or buys it in onSolutionClicked.
 */
public class SolutionDialog extends DialogFragment {

    /**
     * Written by GameActivity once the free solution is used.
     */
    private static final String PREF_SOLUTION_FREE_USED = "solution_free_used";

    public static SolutionDialog newInstance() {
        return new SolutionDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_solution, container, false);

        // A missing preference reads as false, so the solution is free until the flag is written.
        // The listener below captures this value, so a change to the preference while the dialog
        // is open is not seen.
        final boolean isFreeSolution = !AppController.prefsApp.getBoolean(PREF_SOLUTION_FREE_USED, false);

        ((TextView) layout.findViewById(R.id.content_tv)).setText(isFreeSolution
                ? R.string.popup_solution_lbl_free : R.string.popup_solution_lbl_paid);

        Button validateButton = layout.findViewById(R.id.validate_btn);
        // For example, with the flag unset, the text shows popup_solution_lbl_free and the button
        // shows popup_solution_btn_free.
        validateButton.setText(isFreeSolution ? R.string.popup_solution_btn_free : R.string.popup_solution_btn_buy);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InAppActivity) getActivity()).onSolutionClicked(isFreeSolution);
                // The host is called first, while getActivity() still returns it.
                dismissAllowingStateLoss();
            }
        });

        layout.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing never calls the host, so nothing is used or bought.
                dismissAllowingStateLoss();
            }
        });
        return layout;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent window shows only the layout's own background.
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateDialog runs.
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
            // For example, a 1080 px screen gives a 918 px wide dialog.
            int width = (int) (displaymetrics.widthPixels * 0.85f);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
