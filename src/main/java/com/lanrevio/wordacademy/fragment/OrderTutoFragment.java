/*
 * Shows a one-time overlay tutorial on top of the game screen and stores a preference flag saying
 * it was displayed. After the root layout is measured, it adds a dark band over the upper part of
 * the screen and a text bubble sitting just above the band's bottom edge. One second later it asks
 * the host activity to run its background animation. Touches are ignored for the first three
 * seconds; after that, a tap on the root asks the activity to dismiss the overlay. The host
 * activity must implement OrderTutoFragmentCallback.
 */
package com.lanrevio.wordacademy.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.customview.TextViewRobotoSlabRegular;
import com.lanrevio.wordacademy.interfaces.OrderTutoFragmentCallback;

public class OrderTutoFragment extends Fragment {

    /****************************************************************
     ************************ CONSTANTS *****************************
     ****************************************************************/

    public static final String HEIGHT_ALL_BOTTOM_LINE = "height_all_bottom_line";
    public static final String SPACING_BETWEEN_BOTTOM_LINE = "spacing_between_bottom_line";

    /****************************************************************
     ************************** ATTRIBUTES **************************
     ****************************************************************/

    private OrderTutoFragmentCallback   mOrderTutoFragmentCallback;

    /**
     * Blocks dismissal from view creation until the 3000 ms runnable clears it.
     */
    private boolean                     mLockTouch;

    /****************************************************************
     ************************ LIFECYCLE *****************************
     ****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_tuto, container, false);

        // commit() writes the flag synchronously. It is written again each time the view is
        // created.
        AppController.editorApp.putBoolean("display_order_tuto",true).commit();

        mLockTouch = true;

        final FrameLayout rootFrameLayout = (FrameLayout)v.findViewById(R.id.root_fl);

        // The root's height is 0 until layout, so the overlay sizes are computed in a global
        // layout listener.
        ViewTreeObserver vto = rootFrameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // All dimensions are in pixels. With root 1000, header 100, footer 150, spacing_10
                // 10 and spacing_3 3, the calculation runs as (1000-100-150-10)*0.75 = 555, then
                // 555+100-3 = 652.
                int heightTopPart = Math.round(((rootFrameLayout.getHeight() -
                        getResources().getDimension(R.dimen.header_height_game) -
                        getResources().getDimension(R.dimen.game_height_footer_btn) -
                        getResources().getDimension(R.dimen.spacing_10)) *
                        0.75f +
                        getResources().getDimension(R.dimen.header_height_game) -
                        getResources().getDimension(R.dimen.spacing_3)));

                View darkView = new View(getActivity());
                darkView.setBackgroundColor(Color.parseColor("#7F000000"));
                // The dark band is full width and runs from the top of the root down to
                // heightTopPart.
                FrameLayout.LayoutParams darkViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightTopPart);
                darkView.setLayoutParams(darkViewLayoutParams);
                rootFrameLayout.addView(darkView);

                TextViewRobotoSlabRegular tutoTextView = new TextViewRobotoSlabRegular(getActivity());
                tutoTextView.setBackgroundResource(R.drawable.bg_bloque);
                tutoTextView.setText(getString(R.string.tutorial_reset_content_lbl));
                tutoTextView.setTextColor(getResources().getColor(R.color.text_on_color));
                tutoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_15));
                tutoTextView.setGravity(Gravity.CENTER_VERTICAL);
                tutoTextView.setPadding((int) getResources().getDimension(R.dimen.spacing_15), 0, (int) getResources().getDimension(R.dimen.padding_left_order_tuto_bubble), 0);
                // The bubble has a fixed height and a width that wraps its text.
                FrameLayout.LayoutParams tutoTextViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen.height_order_tuto_bubble));
                tutoTextView.setLayoutParams(tutoTextViewLayoutParams);
                // The margins are set on the params object already assigned to the view, so they
                // still apply when the view is added.
                tutoTextViewLayoutParams.leftMargin = (int)getResources().getDimension(R.dimen.spacing_15);
                tutoTextViewLayoutParams.rightMargin = (int)getResources().getDimension(R.dimen.spacing_15);
                rootFrameLayout.addView(tutoTextView);
                // y = heightTopPart - bubbleHeight + spacing_5, which puts the bubble's bottom
                // spacing_5 below the band's edge. For example, 652 - 120 + 5 = 537, so the bubble
                // spans 537 to 657.
                ViewHelper.setY(tutoTextView,
                        heightTopPart - getResources().getDimension(R.dimen.height_order_tuto_bubble) + getResources().getDimension(R.dimen.spacing_5));

                // The listener removes itself after the first pass; otherwise every later layout
                // would add another band and bubble. The method was renamed in Jelly Bean, so
                // older versions use the old name.
                ViewTreeObserver obs = rootFrameLayout.getViewTreeObserver();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }

        });

        // The callback is checked for null because this runs 1000 ms later.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOrderTutoFragmentCallback != null) {
                    mOrderTutoFragmentCallback.onAnimBackgroundColorNumber();
                }
            }
        }, 1000);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLockTouch = false;
            }
        }, 3000);

        // The listener sits on the whole root view, and taps made while mLockTouch is true are
        // dropped.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLockTouch) {
                    if (mOrderTutoFragmentCallback != null) {
                        mOrderTutoFragmentCallback.onDismissOrderTutoFragment();
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the callback fails at attach time with a message naming
        // the interface.
        try {
            mOrderTutoFragmentCallback = (OrderTutoFragmentCallback)activity;
        } catch (ClassCastException castException) {
            throw new ClassCastException(activity.toString() + " must implement OrderTutoFragmentCallback");
        }
    }

}
