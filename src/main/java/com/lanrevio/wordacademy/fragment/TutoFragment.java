/*
 * Shows one tutorial page picked by the position argument, setting its title, explanation,
 * background color and image for positions 0 to 3 from the help page 2 to 5 strings and the
 * ic_tuto_2 to ic_tuto_5 images.
 */
package com.lanrevio.wordacademy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;

public class TutoFragment extends Fragment {
    public static final String KEY_ARG_POSITION = "arg_position";

    private int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle; without the position key mPosition stays 0 and page 0 is shown.
        if (getArguments().containsKey(KEY_ARG_POSITION)) {
            mPosition = getArguments().getInt(KEY_ARG_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuto, container, false);

        TextView tutoTitleTextView = (TextView) view.findViewById(R.id.tuto_tile_tv);
        View backgroundImageTutoFrameLayout = view.findViewById(R.id.background_image_tuto_fl);
        ImageView imageTutoImageView = (ImageView) view.findViewById(R.id.image_tuto_iv);
        TextView explainTutoTextView = (TextView) view.findViewById(R.id.explain_tuto_tv);

        // Position 0 uses the game_bg color and the others blue; any other position matches no
        // case and leaves the views as inflated from the layout.
        switch (mPosition) {
            case 0:
                tutoTitleTextView.setText(getString(R.string.help_page2_title));
                explainTutoTextView.setText(getString(R.string.help_page2_content));
                backgroundImageTutoFrameLayout.setBackgroundColor(getResources().getColor(R.color.game_bg));
                imageTutoImageView.setImageResource(R.drawable.ic_tuto_2);
                break;
            case 1:
                tutoTitleTextView.setText(getString(R.string.help_page3_title));
                explainTutoTextView.setText(getString(R.string.help_page3_content));
                backgroundImageTutoFrameLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                imageTutoImageView.setImageResource(R.drawable.ic_tuto_3);
                break;
            case 2:
                tutoTitleTextView.setText(getString(R.string.help_page4_title));
                explainTutoTextView.setText(getString(R.string.help_page4_content));
                backgroundImageTutoFrameLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                imageTutoImageView.setImageResource(R.drawable.ic_tuto_4);
                break;
            case 3:
                tutoTitleTextView.setText(getString(R.string.help_page5_title));
                explainTutoTextView.setText(getString(R.string.help_page5_content));
                backgroundImageTutoFrameLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                imageTutoImageView.setImageResource(R.drawable.ic_tuto_5);
                break;
        }

        return view;
    }
}
