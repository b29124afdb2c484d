package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanrevio.wordacademy.manager.ChallengeManager;
import com.lanrevio.wordacademy.manager.ChallengeTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J33 and J34: the two challenge result screens. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeResultTest {

    @Test
    public void gridFinishedShowsTimeAndGradeSharesAndResetsTheGridTime() {
        ChallengeManager.getInstance();
        ChallengeTimer.setChallengeGridTime(540_000);
        Activity activity = Robolectric.buildActivity(ChallengeGridFinishActivity.class).setup().get();

        assertEquals("Seaside", Screens.text(activity, R.id.title_tv));
        assertEquals(activity.getString(R.string.challenge_grid_completed_text_1, 9, 0), Screens.text(activity, R.id.message_tv));
        // 540 s: (540 - 300) / 300 * 4 = 3.2, a B+
        ImageView badge = activity.findViewById(R.id.badge_iv);
        assertEquals(R.drawable.ic_note_bplus, shadowOf(badge.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_challenge_grid, "B+"), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.close_btn).performClick();
        assertEquals(0, ChallengeTimer.getChallengeGridTime());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeFinishedShowsTotalAverageAndMentionThenResets() {
        ChallengeManager manager = ChallengeManager.getInstance();
        ChallengeTimer.setPlayTimeMillis(400_000);
        manager.finishChallenge();
        Activity activity = Robolectric.buildActivity(ChallengeTimeFinished.class).setup().get();

        assertEquals(activity.getString(R.string.challenge_completed_results, 6L, 40L, "6.67"), Screens.text(activity, R.id.message_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mention_text).getVisibility());
        assertEquals(activity.getString(R.string.challenge_completed_honors), Screens.text(activity, R.id.mention_text));
        assertEquals(-1, ChallengeTimer.getLevel());
        assertEquals(0, ChallengeTimer.getStartTime());
    }
}
