/*
 * Plays levels on GameActivity by swiping over the grid with GameScreen's helpers. It checks the
 * grid, the word tags, the pack and level_progression rows, the hint count and the header that
 * follow each move. The later tests drive Game directly: matching words in any case, resolving a
 * level, unlocking the next pack, moving to the next level and restoring a game from a Parcel.
 * clickContinue is shared with GameHelpTest, which reaches the unlocked-pack screen the same way.
 */
package com.lanrevio.wordacademy;

import static com.lanrevio.wordacademy.DataImportTest.rows;
import static com.lanrevio.wordacademy.GameScreen.*;
import static com.lanrevio.wordacademy.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.lanrevio.wordacademy.manager.*;
import com.lanrevio.wordacademy.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: playing levels on GameActivity (J5-J8, J13) and Game's rules. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /** Clicks Continue on the unlocked-pack screen. */
    static void clickContinue(GameActivity activity) {
        // Continue is taken to be the last child of the unlocked-pack screen.
        ViewGroup screen = (ViewGroup) fragmentView(activity, "unlocked_pack_fragment");
        click(screen.getChildAt(screen.getChildCount() - 1));
    }

    @Test
    public void swipedWordIsFoundAndTheLettersAboveFall() throws Exception {
        GameActivity activity = start(1, 0);
        assertEquals("SUN/DOG/CAT", grid(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.bee7_ib).getVisibility());   // no tags: Bee7 off
        // S is no neighbour of A and C is taken already: both are passed over
        swipe(activity, 2, 0, 2, 1, 0, 0, 2, 0, 2, 2);
        // Once the skipped cells drop out, the trace spells C, A, T, so word 1 is found. Its row
        // empties, and the rows above fall one row down.
        assertEquals("CAT", tag(activity, 1));
        assertEquals(".../SUN/DOG", grid(activity));
        // On the fallen grid this trace covers S and U on row 1. "SU" matches no word, so the grid
        // and word 2's tag are unchanged.
        swipe(activity, 1, 0, 1, 1);
        assertEquals(".../SUN/DOG", grid(activity));
        assertEquals("• • •", tag(activity, 2));
    }

    @Test
    public void solvedLevelCountsItsPointsOnceThenTheNextLevelAppears() throws Exception {
        // Plays the same level twice. The first win shows +5 and the replay shows Already found.
        // Both times the stored points stay 5, and only level 1 has status 1.
        for (String points : new String[]{"+5", "Already found"}) {
            GameActivity activity = start(0, 0);
            // The same two-cell trace finds both of the level's words, because the letters fall
            // after the first word is found.
            swipe(activity, 1, 0, 1, 1);
            swipe(activity, 1, 0, 1, 1);
            idle(5);
            assertEquals("[1|1]", rows("level_progression", new String[]{"LEVEL_ID", "STATUS"}, "STATUS = 1", null, null).toString());
            assertEquals("5", text(activity, R.id.points_tv));
            assertEquals(points, text(activity, R.id.win_points_tv));
            assertEquals("Starter - 2", text(activity, R.id.subtitle_header_tv));
        }
    }

    @Test
    public void lastLevelOfAPackUnlocksTheNextOneWhereContinueGoesOn() throws Exception {
        // Level 0 of the first pack is stored as solved, so solving level 1 by columns completes
        // the pack.
        solved(0, 0);
        GameActivity activity = start(0, 1);
        swipeColumns(activity);
        // Pack 1 is now completed (status 1) and pack 2 unlocked (status 0), and the hint count
        // reads 3.
        assertEquals("[1|1, 2|0]", rows("pack", new String[]{"_id", "STATUS"}, "STATUS >= 0", null, "_id").toString());
        assertEquals(3, PlayerManager.getIndications());
        assertEquals("Pack Beginner unlocked!", text(fragmentView(activity, "unlocked_pack_fragment"), R.id.title_tv));

        // Continue loads the new pack's first level. Its grid is read again so that later swipes
        // hit the right cells.
        clickContinue(activity);
        assertNull(fragmentView(activity, "unlocked_pack_fragment"));
        assertEquals("Beginner - 1", text(activity, R.id.subtitle_header_tv));
        readGrid(activity);
        assertEquals("SUN/DOG/CAT", grid(activity));
        // Back puts the current pack, now Beginner, into the result intent under arg_pack.
        activity.findViewById(R.id.back_ib).performClick();
        assertEquals("Beginner", ((Pack) shadowOf(activity).getResultIntent().getParcelableExtra("arg_pack")).getName());
    }

    @Test
    public void withBee7OnTheWallRewardsAndAFinishedPackOffersItsRewardToClaim() throws Exception {
        // A tags JSON with bee7 set to true turns on the Bee7 button, which is GONE without tags.
        AppController.editorApp.putString("tags", "{\"profile\":\"a\",\"bee7\":true}").commit();
        solved(0, 0);
        GameActivity activity = start(0, 1);
        // Clicking it credits one hint, so the count reads 1.
        click(activity.findViewById(R.id.bee7_ib));
        assertEquals("1", text(activity, R.id.count_indications_tv));
        swipeColumns(activity);
        ViewGroup reward = (ViewGroup) fragmentView(activity, "unlocked_pack_fragment").findViewById(R.id.rl_bee7_reward);
        // the unlocked pack, Beginner (3x3), ends the rewarded session with 90 points: six units
        assertEquals("+6", text(reward, R.id.tv_reward_bee7));
        int indications = PlayerManager.getIndications();
        // The reward's last child claims it, adding exactly the six units to the count held
        // before.
        click(reward.getChildAt(reward.getChildCount() - 1));
        assertEquals(indications + 6, PlayerManager.getIndications());
        ViewGroup screen = (ViewGroup) fragmentView(activity, "unlocked_pack_fragment");
        // After the claim the Continue button has a height above zero.
        assertTrue(screen.getChildAt(screen.getChildCount() - 1).getHeight() > 0);
        clickContinue(activity);
        assertEquals("Beginner - 1", text(activity, R.id.subtitle_header_tv));
    }

    @Test
    public void afterTheLastPackContinueGoesHome() throws Exception {
        // Every level except pack 2's level 1 is stored as solved, and rating is declined, so no
        // rate dialog comes before Continue.
        solved(0, 0, 1);
        solved(1, 0, 1);
        solved(2, 0);
        RateManager.setNoWantRate();
        GameActivity activity = start(2, 1);
        swipeColumns(activity);
        assertEquals("Congratulations!", text(fragmentView(activity, "unlocked_pack_fragment"), R.id.title_tv));
        clickContinue(activity);
        // After the last pack, Continue starts MainActivity with only FLAG_ACTIVITY_CLEAR_TOP set.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void aSecondSizeChangeLaysTheGridOutOnce() throws Exception {
        GameActivity activity = start(1, 0);
        View game = activity.findViewById(R.id.game_v);
        // Shrinking the game view by 40 pixels causes a second size change, after which the
        // re-read grid must still be a single SUN/DOG/CAT.
        game.layout(game.getLeft(), game.getTop(), game.getRight(), game.getBottom() - 40);
        idle(2);
        readGrid(activity);
        assertEquals("SUN/DOG/CAT", grid(activity));
    }

    @Test
    public void aGameSavedRightAfterThePackSwitchComesBackOnTheNewPacksFirstLevel() throws Exception {
        // Pack 0's level 1 is stored as solved, so finding NO and GO on level 0 resolves the level
        // and unlocks the next pack.
        solved(0, 1);
        Game game = new Game(pack(0), 0);
        game.getIndexOfGoodWord("NO");
        game.getIndexOfGoodWord("GO");
        assertTrue(game.isLevelResolved(null) && game.hasNewPackUnlocked());
        Parcel parcel = Parcel.obtain();
        game.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The game restored from the parcel resumes on the new pack's first level, whose first
        // word is CAT, with no word found.
        Game restored = new Game(parcel);
        assertEquals("CAT", restored.getLevel().getWordsArray()[0]);
        assertFalse(restored.isAllWordFind());
    }

    @Test
    public void retryPutsEveryLetterBack() throws Exception {
        GameActivity activity = start(1, 0);
        swipe(activity, 2, 0, 2, 1, 2, 2);
        click(((ViewGroup) activity.findViewById(R.id.footer_rl)).getChildAt(0));
        idle(2);
        assertEquals("SUN/DOG/CAT", grid(activity));
        assertEquals("• • •", tag(activity, 1));
    }

    @Test
    public void wordsMatchInAnyCaseAndThePackCompletesOnceAllItsLevelsAre() throws Exception {
        DataImportTest.runImport();
        Pack starter = pack(0);
        Game second = new Game(starter, 1);
        // PU, which is UP reversed, matches nothing and gives -1. Lowercase "be" matches word
        // index 1.
        assertEquals(-1, second.getIndexOfGoodWord("PU"));
        assertEquals(1, second.getIndexOfGoodWord("be"));
        assertFalse(second.isLevelResolved(null));
        second.getIndexOfGoodWord("UP");
        assertTrue(second.isLevelResolved(null));
        // Level 0 of the pack is still unsolved, so resolving level 1 unlocks no pack.
        assertFalse(second.hasNewPackUnlocked());

        Game first = new Game(starter, 0);
        first.getIndexOfGoodWord("NO");
        first.getIndexOfGoodWord("GO");
        assertTrue(first.isLevelResolved(null));
        assertEquals(3, PlayerManager.getIndications());
        // hasNewPackUnlocked answers true once and false on the next call.
        assertTrue(first.hasNewPackUnlocked());
        assertFalse(first.hasNewPackUnlocked());
        // nextLevel goes past the pack's end into the Beginner pack, starting with its first
        // level.
        assertTrue(first.nextLevel());
        assertEquals("Beginner", first.getPack().getName());
        assertEquals("CAT", first.getLevel().getWordsArray()[0]);
    }
}
