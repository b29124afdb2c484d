package com.lanrevio.wordacademy.helper;

import android.view.View;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.model.Challenge;

/**
 * Shows a challenge's name, in its colour, and its description in the title_tv and content_tv of a
 * view.
 */
public class ChallengeView {

    private TextView mTitleTextView;
    private TextView mContentTextView;

    public ChallengeView(View root) {
        mTitleTextView = root.findViewById(R.id.title_tv);
        mContentTextView = root.findViewById(R.id.content_tv);
    }

    public void bindChallenge(Challenge challenge) {
        mTitleTextView.setText(challenge.getName());
        mTitleTextView.setTextColor(challenge.getColor());
        mContentTextView.setText(challenge.getDescription());
    }
}
