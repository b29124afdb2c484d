/*
 * Builds one page of a three-page help tutorial for when the player is stuck. The page index comes
 * from the fragment arguments in onCreate. onCreateView then uses it to fill the shared layout
 * with that page's title, text and image, and to decide whether the retry row appears.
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

public class HelpBlockedFragment extends Fragment {

    /****************************************************************
     ************************* CONSTANTS ****************************
     ****************************************************************/

    public static final String KEY_ARG_POSITION                   = "arg_position";

    /****************************************************************
     ************************** ATTRIBUTES **************************
     ****************************************************************/

    private int                     mPosition;

    /****************************************************************
     ************************ LIFECYCLE *****************************
     ****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. When the position key is absent, mPosition keeps its default of 0 and
        // the first page is shown.
        if (getArguments().containsKey(KEY_ARG_POSITION))
            mPosition = getArguments().getInt(KEY_ARG_POSITION);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_blocked, container, false);

        // Positions 0, 1 and 2 fill the same three views with their own resources. Any other value
        // matches no case, so the inflated layout is returned with whatever its XML defines.
        switch (mPosition) {
            case 0:
                ((TextView)v.findViewById(R.id.title_tv)).setText(getString(R.string.help_blocked_page1_title)) ;
                ((TextView)v.findViewById(R.id.content_tv)).setText(getString(R.string.help_blocked_page1_content)) ;
                ((ImageView)v.findViewById(R.id.content_iv)).setImageResource(R.drawable.ic_tuto_aide_1);
                // The first page is the only one that hides the retry row; pages 1 and 2 set it
                // visible explicitly.
                v.findViewById(R.id.retry_ll).setVisibility(View.GONE);
                break;
            case 1:
                ((TextView)v.findViewById(R.id.title_tv)).setText(getString(R.string.help_blocked_page2_title)) ;
                ((TextView)v.findViewById(R.id.content_tv)).setText(getString(R.string.help_blocked_page2_content)) ;
                ((ImageView)v.findViewById(R.id.content_iv)).setImageResource(R.drawable.ic_tuto_aide_2);
                v.findViewById(R.id.retry_ll).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((TextView)v.findViewById(R.id.title_tv)).setText(getString(R.string.help_blocked_page3_title)) ;
                ((TextView)v.findViewById(R.id.content_tv)).setText(getString(R.string.help_blocked_page3_content)) ;
                ((ImageView)v.findViewById(R.id.content_iv)).setImageResource(R.drawable.ic_tuto_aide_3);
                v.findViewById(R.id.retry_ll).setVisibility(View.VISIBLE);
                break;
        }

        return v;
    }
}
