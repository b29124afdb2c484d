package com.lanrevio.wordacademy.manager;

import com.localytics.android.Localytics;

import java.util.HashMap;

/**
 * Localytics events of the challenge game: a trace started, a word submitted, accepted or
 * rejected.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker sInstance;

    /**
     * onTypingStarted is called for every letter traced: the event is tagged once per trace.
     */
    private boolean mTyping;

    public static AnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsTracker();
        }
        return sInstance;
    }

    public void onTypingStarted() {
        if (!mTyping) {
            mTyping = true;
            tagEvent("Challenge Typing");
        }
    }

    public void onSubmit() {
        mTyping = false;
        tagEvent("Challenge Word Submitted");
    }

    public void onWordCompleted() {
        tagEvent("Challenge Word Completed");
    }

    public void onWordRejected() {
        tagEvent("Challenge Word Rejected");
    }

    private void tagEvent(String event) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("GameType", "challenge");
        Localytics.tagEvent(event, attributes);
    }
}
