/*
 * Drives the challenge screens (intro, game, grid finish, time finished) and the wheel view under
 * Robolectric, and checks the state that ChallengeManager and ChallengeTimer keep between them.
 * The start helper builds a screen and stores it in mActivity. The text, click, swipe and dialog
 * helpers all read mActivity, so each test calls start before using them; the tests that use no
 * screen check the managers or the wheel directly. Time moves only when idle runs the paused main
 * looper for a set span, so the waits after starting, swiping and clicking let posted work and
 * animations finish before the checks. The rewarded-ad no-fill flag is static, and the method
 * after each test puts it back.
 */
package com.lanrevio.wordacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanrevio.wordacademy.customview.WheelView;
import com.lanrevio.wordacademy.manager.*;
import com.lanrevio.wordacademy.model.Challenge;
import com.lanrevio.wordacademy.model.Locale;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

/**
 * J31-J35, the challenge, and ChallengeManager's rules, over assets/challenge/challenge.json: target 12,
 * thresholds 4 and 8 paying 1, 2 and 3 hints, bonus word SEAL worth 3, a wait of 60 min, grid 1
 * CATS/OREA/DOGL/ENDS with columns of 3, 4 and 5 letters holding 2, 1 and 1 words.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * The screen most recently built by start; every view helper below looks views up in it.
     */
    private Activity mActivity;

    /**
     * Runs after each test because introWaitsForTheNextGridOrTheRewardedVideo sets the static
     * no-fill flag, which would otherwise stay set for the tests after it.
     */
    @After
    public void fillAds() {
        RewardedVideoAd.noFillForTests = false;
    }

    /**
     * Advances the main looper's clock by the given span and runs every task and animation frame
     * due in it; nothing posted runs until this is called.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Drops animators queued by an earlier test, so that the idling below only advances this
        // screen's animations.
        ValueAnimator.clearAllAnimations();
        // Selects English before the activity is built, so the screen's setup already sees this
        // locale.
        SettingsManager.setLocaleSelected(new Locale(1, "en", "English"));
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Two seconds of looper time let the screen's delayed posts and entry animations end
        // before the assertions read its views.
        idle(2000);
        mActivity = activity;
        return activity;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    /** Traces the cells given as row, column pairs: the grid's letters are the game view's first children, row by row. */
    private void swipe(int... cells) {
        ViewGroup gameView = mActivity.findViewById(R.id.game_view);
        // Sends one event per cell plus a final one, so the gesture is DOWN, then MOVEs, then UP.
        // For swipe(0,0, 0,1, 0,2), i runs 0, 2, 4, 6: DOWN at (0,0), MOVE at (0,1), MOVE at
        // (0,2), then i = 6 is clamped to cell 4 and sends UP at (0,2).
        for (int i = 0; i <= cells.length; i += 2) {
            int cell = Math.min(i, cells.length - 2);
            // The grid is four letters wide, so a cell's child index is row * 4 + column; for
            // example, (2,1) is child 9, the O of DOGL.
            View letter = gameView.getChildAt(cells[cell] * 4 + cells[cell + 1]);
            // The coordinates are the centre of the letter view in the game view's own frame,
            // because getX and getY are relative to the parent.
            gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, letter.getX() + letter.getWidth() / 2f, letter.getY() + letter.getHeight() / 2f, 0));
        }
        // One second lets the checking of the word and the animation that moves it into its slot
        // finish before the test reads the lists.
        idle(1000);
    }

    private View dialog(String tag) {
        // Gives the fragment transaction time to run. A null result, when the fragment is gone, is
        // how the tests check that a dialog closed.
        idle(100);
        Fragment fragment = ((ChallengeGameActivity) mActivity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void introShowsTheChallengeAndPlayStartsTheGame() {
        // Set before the screen is built, so the progress label reads 5 of the target 12.
        ChallengeManager.getInstance().setFoundCount(5);
        start(ChallengeIntroActivity.class);
        assertEquals("Seaside", text(R.id.title_tv));
        assertEquals("5", text(R.id.progress_label));
        assertEquals("12", text(R.id.progress_max_label));
        // Whole days left, using the same integer division by the 86,400,000 milliseconds in a day
        // that the label is expected to show.
        long days = (ChallengeManager.getInstance().getCurrentChallenge().getEndTime() - System.currentTimeMillis()) / 86_400_000;
        assertTrue(text(R.id.time_text), text(R.id.time_text).startsWith(days + " days left"));
        // The second tooltip describes the 8-point threshold, which pays 2 hints.
        View tooltip = mActivity.findViewById(R.id.tooltip2);
        assertEquals("+2", Screens.text(tooltip, R.id.joker_label));
        assertEquals(mActivity.getString(R.string.challenge_objectives_points, 8), Screens.text(tooltip, R.id.points_label));

        click(R.id.play_btn);
        // The intro must start the game for a result with request code 44. A RESULT_OK answer
        // closes the intro.
        ShadowActivity.IntentForResult game = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(ChallengeGameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(44, game.requestCode);
        shadowOf(mActivity).receiveResult(game.intent, Activity.RESULT_OK, null);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void introWaitsForTheNextGridOrTheRewardedVideo() {
        // With no ad to show and the next grid 630,000 ms (10.5 minutes) away, the button shows
        // the wait as 0:11 and a click starts nothing.
        RewardedVideoAd.noFillForTests = true;
        ChallengeManager.getInstance().setEndTimeMillis(System.currentTimeMillis() + 630_000);
        start(ChallengeIntroActivity.class);
        assertEquals("AVAILABLE IN\n0:11", text(R.id.play_btn));
        click(R.id.play_btn);
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        RewardedVideoAd.noFillForTests = false;
        // With an ad available, the rebuilt intro hides the play button and offers the rewarded
        // video; the reward button is the parent of the timer label.
        start(ChallengeIntroActivity.class);
        View rewardButton = (View) mActivity.findViewById(R.id.timer_label).getParent();
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.play_btn).getVisibility());
        rewardButton.performClick();
        idle(2000);
        assertEquals(ChallengeGameActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Watching the video starts the game and uses up every allowed rewarded ad, and the play
        // button reads PLAY again.
        assertEquals(ChallengeTimer.getMaxRewardedAds(), ChallengeTimer.getRewardedAdsCount());
        assertEquals("PLAY", text(R.id.play_btn));
    }

    @Test
    public void aWordGoesInItsColumnAndAFoundOrUnplaceableOneIsRefused() {
        ChallengeManager manager = ChallengeManager.getInstance();
        start(ChallengeGameActivity.class);
        // C-A-T along row 0 is a three-letter word, so it fills the first slot of the three-letter
        // column and counts 1.
        swipe(0, 0, 0, 1, 0, 2);
        assertEquals("CAT", text(R.id.word_list_1_1));
        assertEquals("1", text(R.id.progress_label));

        // CAT again is refused as already found. DOG fills the column's second slot. C-O-D down
        // column 0 then finds the three-letter column full and is refused.
        swipe(0, 0, 0, 1, 0, 2);
        swipe(2, 0, 2, 1, 2, 2);
        swipe(0, 0, 1, 0, 2, 0);
        assertEquals("DOG", text(R.id.word_list_2_1));
        assertEquals(Arrays.asList("CAT", "DOG"), manager.getWords());
        assertEquals(2, manager.getFoundCount());
        // An empty slot in the four-letter column shows one dot per letter.
        assertEquals("●●●●", text(R.id.word_list_1_2));
    }

    @Test
    public void bonusPointsStopAtTheTargetAndThresholdsPayHints() {
        ChallengeManager manager = ChallengeManager.getInstance();
        // At 3 points, one word reaches the 4-point threshold and pays its 1 hint.
        manager.setFoundCount(3);
        start(ChallengeGameActivity.class);
        swipe(0, 0, 0, 1, 0, 2);
        assertEquals(1, PlayerManager.getIndications());
        assertEquals("1", text(R.id.count_indications_tv));

        // Set directly to 10, so the 8-point threshold is never crossed in play. SEAL (S at 0,3, E
        // at 1,2, A at 1,3, L at 2,3) is worth 3, which would give 13, but the count stops at the
        // target of 12. Reaching the target adds its 3 hints to the 1 already earned.
        manager.setFoundCount(10);
        swipe(0, 3, 1, 2, 1, 3, 2, 3);
        TextView seal = mActivity.findViewById(R.id.word_list_1_2);
        assertEquals("SEAL", seal.getText().toString());
        // The drawable at index 2, the right-hand one, marks SEAL as the bonus word.
        assertNotNull(seal.getCompoundDrawables()[2]);
        assertEquals(12, manager.getFoundCount());
        assertEquals(1 + 3, PlayerManager.getIndications());
    }

    @Test
    public void hintsRevealLettersThenTheWordThenTheVideoGivesOne() {
        // With 3 hints, the first two clicks each reveal one more letter of the first empty slot,
        // and the third fills the word, which then counts as found.
        PlayerManager.creditIndication(3);
        start(ChallengeGameActivity.class);
        click(R.id.ib_help);
        click(R.id.ib_help);
        assertEquals("CA●", text(R.id.word_list_1_1));
        click(R.id.ib_help);
        idle(1000);
        assertEquals("CAT", text(R.id.word_list_1_1));
        assertEquals(1, ChallengeManager.getInstance().getFoundCount());
        assertEquals("0", text(R.id.count_indications_tv));
        // With no hints left, the help button falls back to the video, which here credits one
        // hint.
        click(R.id.ib_help);
        idle(100);
        assertEquals("1", text(R.id.count_indications_tv));
    }

    @Test
    public void aWordOfAnotherLengthHoldingTheHintsLettersLeavesTheHint() {
        PlayerManager.creditIndication(1);
        start(ChallengeGameActivity.class);
        // R-A-T-E (1,1 0,1 0,2 1,2) takes the only slot of the four-letter column, and the single
        // hint then reveals the C of the first three-letter slot.
        swipe(1, 1, 0, 1, 0, 2, 1, 2);
        click(R.id.ib_help);
        assertEquals("C●●", text(R.id.word_list_1_1));
        swipe(0, 0, 1, 0, 2, 0, 3, 0);   // CODE: its column is full
        assertEquals("RATE", text(R.id.word_list_1_2));
        assertEquals("C●●", text(R.id.word_list_1_1));
        assertEquals(Arrays.asList("RATE"), ChallengeManager.getInstance().getWords());
    }

    @Test
    public void theIconShowsTheThemeAndHelpOffersTheTutorial() {
        start(ChallengeGameActivity.class);
        // The challenge icon and the help button both open the fragment tagged
        // help_dialog_fragment; from the help button it offers the tutorial and hides the blocked
        // button.
        click(R.id.challenge_click_view);
        View hint = dialog("help_dialog_fragment");
        assertEquals("Seaside", Screens.text(hint, R.id.title_tv));
        hint.findViewById(R.id.close_ib).performClick();
        assertNull(dialog("help_dialog_fragment"));

        click(R.id.help_fl);
        View help = dialog("help_dialog_fragment");
        assertEquals(View.GONE, help.findViewById(R.id.blocked_btn).getVisibility());
        help.findViewById(R.id.how_to_play_btn).performClick();
        assertNotNull(dialog("tuto_fragment"));
    }

    @Test
    public void fillingEverySlotFinishesTheGridAndLocksTheNext() {
        ChallengeManager manager = ChallengeManager.getInstance();
        // Only the five-letter slot is left empty, and 90 s of play is already counted.
        manager.setWords(Arrays.asList("CAT", "DOG", "CODE"));
        ChallengeTimer.setPlayTimeMillis(90_000);
        start(ChallengeGameActivity.class);
        // C-A-R-E-S (0,0 0,1 1,1 1,2 0,3) fills the last slot. The grid finish screen opens, the
        // level goes to 1, the words are cleared, and the next grid is locked for about the
        // 60-minute wait.
        swipe(0, 0, 0, 1, 1, 1, 1, 2, 0, 3);
        assertEquals(ChallengeGridFinishActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        assertEquals(1, ChallengeTimer.getLevel());
        assertTrue(manager.getWords().isEmpty());
        assertTrue(ChallengeTimer.getTotalTime() >= 90_000);
        assertTrue(manager.getEndTimeMillis() >= System.currentTimeMillis() + 59 * 60_000);

        // a new challenge (TimeFinished sets its start time to 0) starts fresh
        ChallengeTimer.setStartTime(0);
        assertEquals(0, ChallengeManager.getInstance().getEndTimeMillis());
        assertEquals(0, ChallengeTimer.getLevel());
    }

    @Test
    public void columnsTakeWordsOfTheirLengthWhileARowIsFree() {
        ChallengeManager manager = ChallengeManager.getInstance();
        // On an empty grid, SEAL is valid and CAT is accepted. CAT is refused as not valid, TAC is
        // not accepted, and there is no six-letter column.
        assertTrue(manager.isValidWord("SEAL") && manager.handleSpecialWord(null, "CAT"));
        assertFalse(manager.isValidWord("CAT") || manager.handleSpecialWord(null, "TAC") || manager.hasLength(6));
        manager.setWords(Arrays.asList("CAT", "DOG", "SEAL"));
        // Once CAT, DOG and SEAL are found, they are refused, and the three- and four-letter
        // columns are full (2 and 1 words); only the five-letter column has room.
        assertFalse(manager.isValidWord("SEAL") || manager.handleSpecialWord(null, "CAT"));
        assertFalse(manager.hasLength(3) || manager.hasLength(4));
        assertTrue(manager.hasLength(5));
        // A joker word takes the five-letter slot's room without completing the grid. Only a found
        // five-letter word such as CATER completes it.
        ChallengeTimer.setJokerWord("CARES");
        assertFalse(manager.hasLength(5));
        assertFalse(manager.isComplete());
        ChallengeTimer.setJokerWord(null);
        manager.setWords(Arrays.asList("CAT", "DOG", "SEAL", "CATER"));
        assertTrue(manager.isComplete());
    }

    @Test
    public void gridFinishedShowsTimeAndGradeSharesAndResetsTheGridTime() {
        ChallengeManager.getInstance();
        // 540,000 ms is 9 minutes 0 seconds, shown as the arguments 9 and 0.
        ChallengeTimer.setChallengeGridTime(540_000);
        start(ChallengeGridFinishActivity.class);
        assertEquals(mActivity.getString(R.string.challenge_grid_completed_text_1, 9, 0), text(R.id.message_tv));
        // 540 s: (540 - 300) / 300 * 4 = 3.2, a B+
        assertEquals(R.drawable.ic_note_bplus, shadowOf(((ImageView) mActivity.findViewById(R.id.badge_iv)).getDrawable()).getCreatedFromResId());

        click(R.id.share_btn);
        // Sharing starts a chooser; the share intent it carries holds text naming the grade.
        Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mActivity.getString(R.string.share_challenge_grid, "B+"), share.getStringExtra(Intent.EXTRA_TEXT));
        // Closing clears the grid time so that the next grid starts its count from 0.
        click(R.id.close_btn);
        assertEquals(0, ChallengeTimer.getChallengeGridTime());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void timeFinishedShowsTotalAverageAndMentionThenResets() {
        ChallengeManager manager = ChallengeManager.getInstance();
        // 400 s of play, that is 6 min 40 s, shown also as 6.67 minutes. Once finished, the level
        // is -1 and the start time is 0.
        ChallengeTimer.setPlayTimeMillis(400_000);
        manager.finishChallenge();
        start(ChallengeTimeFinished.class);
        assertEquals(mActivity.getString(R.string.challenge_completed_results, 6L, 40L, "6.67"), text(R.id.message_tv));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.mention_text).getVisibility());
        assertEquals(mActivity.getString(R.string.challenge_completed_honors), text(R.id.mention_text));
        assertEquals(-1, ChallengeTimer.getLevel());
        assertEquals(0, ChallengeTimer.getStartTime());
    }

    @Test
    public void theWheelSpinsAndReportsTheActionItStopsOn() {
        WheelView wheel = new WheelView(AppController.getInstance(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.wv_wheelRadius, "100dp").build());
        List<Integer> reported = new ArrayList<>();
        // spin returns an animator; when the wheel stops, the callback receives the action of the
        // slice it stops on.
        wheel.spin(action -> reported.add(action.getValue())).start();
        idle(3000);
        // six slices of 60°: four turns, then the middle of the slice picked
        int slice = (int) ((wheel.getRotation() - 360 * 4) / 60);
        // Each entry of wheel_actions is the resource ID of a slice's array, and the first integer
        // in that array is the value the callback reports.
        TypedArray actions = wheel.getResources().obtainTypedArray(R.array.wheel_actions);
        assertEquals(Arrays.asList(wheel.getResources().obtainTypedArray(actions.getResourceId(slice, 0)).getInt(0, -1)), reported);
    }

    @Test
    public void nearTheChallengesEndAWheelOfFewActionsStopsOnOneOfThem() throws Exception {
        Challenge challenge = ChallengeManager.getInstance().getCurrentChallenge();
        // endTime is set through reflection and put back in the finally block, because the current
        // challenge object outlives this test.
        Field end = Challenge.class.getDeclaredField("endTime");
        end.setAccessible(true);
        long endTime = end.getLong(challenge);
        end.setLong(challenge, System.currentTimeMillis() + 60_000);   // ends in a minute
        try {
            WheelView wheel = new WheelView(AppController.getInstance());
            wheel.setActions(Arrays.asList(new WheelView.WheelItem(wheel.getContext(), R.array.wheel_action_2)));
            List<Integer> reported = new ArrayList<>();
            // With a single action on the wheel, each of ten spins must land on it, so all ten
            // reports are its value, 2.
            for (int i = 0; i < 10; i++) {
                wheel.spin(action -> reported.add(action.getValue())).start();
                idle(3000);
            }
            assertEquals(Collections.nCopies(10, 2), reported);
        } finally {
            end.setLong(challenge, endTime);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWheelMadeInCodeDrawsTheActionsItIsGiven() {
        WheelView wheel = new WheelView(AppController.getInstance());
        wheel.setActions(Arrays.asList(new WheelView.WheelItem(wheel.getContext(), R.array.wheel_action_3)));
        wheel.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }
}
