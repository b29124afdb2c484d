/*
 * Shows a paged tutorial inside a dialog. A ViewPager gets its pages from TutoAdapter through the
 * child fragment manager, and a CircleIndicator is bound to that pager. Previous and next buttons
 * step the pager one page at a time, and a page-change listener set on the indicator hides or
 * shows those buttons as pages are selected. The window gets a transparent background and no
 * title, and onStart gives it 85% of the screen width and a fixed height from a dimension
 * resource.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.adapter.TutoAdapter;
import com.lanrevio.wordacademy.customview.CircleIndicator;

public class TutoDialog extends DialogFragment {

    public TutoDialog() {
        // Empty constructor required for DialogFragment
    }

    public static TutoDialog newInstance() {
        return new TutoDialog();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_tuto, container, false);
        // mutate() gives this drawable its own state, so the coral tint does not leak to other
        // users of the same drawable resource.
        Drawable icon = getResources().getDrawable(R.drawable.btn_tuto);
        icon.mutate().setColorFilter(getResources().getColor(R.color.corail), PorterDuff.Mode.MULTIPLY);
        ((ImageView) rootView.findViewById(R.id.icon_popup_iv)).setImageDrawable(icon);
        // The tutorial has no title text; only the tinted icon heads the dialog.
        rootView.findViewById(R.id.title_popup_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows dismissing even after the activity has saved its state.
                dismissAllowingStateLoss();
            }
        });

        final ViewPager viewPager = ((ViewPager) rootView.findViewById(R.id.tuto_vp));
        // The pages live inside this dialog fragment, so they are managed by its child fragment
        // manager rather than the activity's.
        final TutoAdapter adapter = new TutoAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        CircleIndicator indicator = (CircleIndicator) rootView.findViewById(R.id.circle_indicator);
        indicator.setViewPager(viewPager);

        final View previousTutoImageButton = rootView.findViewById(R.id.previous_tuto_ib);
        final View nextTutoImageButton = rootView.findViewById(R.id.next_tuto_ib);

        // The pager starts on page 0, where going back is impossible, so the previous button
        // starts hidden.
        previousTutoImageButton.setVisibility(View.GONE);
        previousTutoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents stepping before the first page; the true flag gives a smooth scroll.
                if(viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        });

        nextTutoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page with a smooth scroll.
                if(viewPager.getCurrentItem() < adapter.getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });

        // Page selection is handled through the indicator, which was bound to the pager just
        // above.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // At either end, only the button for that end is hidden; on a middle page both are
                // shown. For example, with 3 pages, page 0 hides previous, page 2 hides next, and
                // page 1 shows both.
                if (position == 0) {
                    previousTutoImageButton.setVisibility(View.GONE);
                } else if (position == adapter.getCount() - 1) {
                    nextTutoImageButton.setVisibility(View.GONE);
                } else {
                    // Visibility is set only when it actually differs, so swiping between middle
                    // pages does not reapply it.
                    if(previousTutoImageButton.getVisibility() != View.VISIBLE) {
                        previousTutoImageButton.setVisibility(View.VISIBLE);
                    }

                    if(nextTutoImageButton.getVisibility() != View.VISIBLE) {
                        nextTutoImageButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Clears the default window frame so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the platform title bar and applies the app's dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthScreen = displaymetrics.widthPixels;
            int dialogWidth = (int) (widthScreen * 0.85f); // Dialog takes 85% of the screen's width
            // The width is 85% of the screen; the height comes from height_tuto_dialog in pixels,
            // and adding 0.5 before the cast rounds it to the nearest pixel, so 400.6 gives 401.
            getDialog().getWindow().setLayout(dialogWidth, (int)(getResources().getDimension(R.dimen.height_tuto_dialog) + 0.5f));
        }
    }
}
