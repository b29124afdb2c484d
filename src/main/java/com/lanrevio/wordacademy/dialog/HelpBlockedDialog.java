/*
 * Presents paged help in a dialog: a ViewPager filled by HelpBlockedAdapter, a CircleIndicator
 * marking the current page, and one button that moves forward. The button advances one page until
 * the last, then closes the dialog, while a page-change listener switches its label between next
 * and close. onStart sizes the window to 85% of the screen width and a fixed height from a
 * dimension resource.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.adapter.HelpBlockedAdapter;
import com.lanrevio.wordacademy.customview.CircleIndicator;

public class HelpBlockedDialog extends DialogFragment {

    public static HelpBlockedDialog newInstance() {
        return new HelpBlockedDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_help_blocked, container, false);
        final Button actionBtn = layout.findViewById(R.id.action_btn);
        final ViewPager viewPager = layout.findViewById(R.id.help_blocked_vp);
        // The child fragment manager ties the adapter's fragments to this dialog rather than to
        // the host activity.
        final HelpBlockedAdapter helpBlockedAdapter = new HelpBlockedAdapter(getChildFragmentManager());
        viewPager.setAdapter(helpBlockedAdapter);
        CircleIndicator indicator = layout.findViewById(R.id.circle_indicator);
        indicator.setViewPager(viewPager);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount() - 1 is the last page index; with three pages a tap on page 0 or 1
                // moves forward with animation and a tap on page 2 closes.
                if (viewPager.getCurrentItem() < helpBlockedAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The label uses a fixed index: positions 0 and 1 show next, 2 and above show
                // close, which lines up with the click check when the adapter has three pages.
                // onPageSelected is not called for the first page shown, so the starting label
                // comes from the layout.
                if (position < 2) {
                    actionBtn.setText(getString(R.string.help_blocked_btn_next));
                } else {
                    actionBtn.setText(getString(R.string.help_blocked_btn_close));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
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
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog);
    }

    /**
     * handles Dialog size
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, and the
        // sizing is skipped then.
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // The int is multiplied as a float and truncated back: a 1080-pixel-wide screen gives
            // 918.
            width *= .85f;
            // getDimension returns pixels as a float; adding 0.5 before the cast rounds to
            // nearest, so 400.6 becomes 401.
            getDialog().getWindow().setLayout(width, (int) (getResources().
                    getDimension(R.dimen.height_help_blocked_dialog)+0.5f));
        }
    }
}
