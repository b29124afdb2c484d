/*
 * Shows a promotion as a dialog with no default frame, whose content is an image loaded through
 * the app's Volley ImageLoader. The CrossPromo object travels in the fragment arguments as a
 * Parcelable, set by newInstance and read back in onCreateView. The validate and close buttons
 * appear only once a bitmap arrives, and a load error marks the promotion as not displayed and
 * closes the dialog. Tapping the image or the validate button calls downloadApp on the promotion,
 * then dismisses.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.common.crosspromo.CrossPromo;

public class CrossPromoDialog extends DialogFragment {

    private static final String KEY_CROSS_PROMO = "cross_promo";

    /**
     * Use this factory instead of the constructor: onCreateView reads the promotion from the
     * arguments, and an instance without them gets null from getArguments().
     */
    public static CrossPromoDialog newInstance(CrossPromo crossPromo) {
        CrossPromoDialog dialog = new CrossPromoDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CROSS_PROMO, crossPromo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_crosspromo, container, false);
        final ImageView crossPromoImageView = layout.findViewById(R.id.iv_cross_promo);
        final ImageButton validateImageButton = layout.findViewById(R.id.ib_validate);
        final ImageButton closeImageButton = layout.findViewById(R.id.ib_close);
        final CrossPromo crossPromo = getArguments().getParcelable(KEY_CROSS_PROMO);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(crossPromo.getUrlImage(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isJustCheckingIfCached) {
                // Volley's ImageLoader can call onResponse right away with a null bitmap when the
                // image is not cached yet; this check waits for the real bitmap, so the buttons
                // stay hidden until then.
                if(response.getBitmap() != null) {
                    // The promotion is marked as displayed only when its image can actually be
                    // shown.
                    crossPromo.setDisplayed();
                    crossPromoImageView.setImageBitmap(response.getBitmap());
                    validateImageButton.setVisibility(View.VISIBLE);
                    closeImageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                crossPromo.setNoDisplayed();
                // dismissAllowingStateLoss is used because the callback can arrive after the
                // activity has saved its state, when plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        validateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached; downloadApp receives
                // whatever it returns.
                crossPromo.downloadApp(getActivity());
                dismissAllowingStateLoss();
            }
        });
        crossPromoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossPromo.downloadApp(getActivity());
                dismissAllowingStateLoss();
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the dialog has a window; SOFT_INPUT_STATE_UNCHANGED leaves the keyboard as
        // it was when the dialog opened.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own drawing show instead of the
        // default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog builds the dialog, which is why it is in
        // onCreate; STYLE_NO_TITLE drops the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog);
    }
}
