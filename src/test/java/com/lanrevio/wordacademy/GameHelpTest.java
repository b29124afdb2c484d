/*
 * Drives GameActivity under Robolectric through its help features: hints, the solution dialog, the
 * help menu with its tutorial and stuck pages, the order overlay, the rate dialog and rewarded
 * shares. The last test checks Game's hint picking and RateManager's timing directly. The screen
 * tests start a level with GameScreen.start, which imports the data and reads the grid, so that
 * swipe, cell and tag can aim at cells by row and column. click and idle advance the main looper
 * so that dialogs and animations settle before each assertion. Results are read from the
 * level_progression rows, the app preferences, toasts and PlayerManager's hint count.
 */
package com.lanrevio.wordacademy;

import static com.lanrevio.wordacademy.DataImportTest.rows;
import static com.lanrevio.wordacademy.GameScreen.*;
import static com.lanrevio.wordacademy.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.lanrevio.wordacademy.manager.*;
import com.lanrevio.wordacademy.model.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: hints, solution, help, tutorials, rating and shares on GameActivity (J9-J11, J14-J16) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class GameHelpTest {

    /**
     * Runs after every test and resets the billing store, so a paying store that one test installs
     * never answers for the next.
     */
    @After
    public void unpaid() {
        PlayBilling.setStore(null);
    }

    /**
     * Finds the view inside the fragment with this tag. When no such fragment has a view,
     * fragmentView returns null and this call throws NullPointerException.
     */
    private static View in(GameActivity activity, String tag, int id) {
        return fragmentView(activity, tag).findViewById(id);
    }

    private static void tapHint(GameActivity activity) {
        click(activity.findViewById(R.id.ib_help));
    }

    /**
     * This works only when the hint button opens solution_dialog_fragment; otherwise in() finds no
     * fragment and the test fails there.
     */
    private static void takeSolution(GameActivity activity) {
        tapHint(activity);
        click(in(activity, "solution_dialog_fragment", R.id.validate_btn));
    }

    /**
     * Lists the LEVEL_ID of each level_progression row that the SOLUTION_USED condition selects,
     * for example "[1, 2]", so a test can see which levels had their solution taken.
     */
    private static String solutionsUsed() {
        return rows("level_progression", new String[]{"LEVEL_ID"}, "SOLUTION_USED", null, null).toString();
    }

    @Test
    public void hintShowsALetterOfTheWordLeastShownAndIsKeptForTheLevel() throws Exception {
        // Two hints are in stock and each tap spends one, so the third tap finds none left and
        // opens the store dialog instead.
        PlayerManager.creditIndication(2);
        GameActivity activity = start(1, 0);
        tapHint(activity);
        tapHint(activity);
        // The two hints went to different words: words 1 and 2 each show their first letter.
        assertEquals("C • •|D • •", tag(activity, 1) + "|" + tag(activity, 2));
        assertEquals("0", text(activity, R.id.count_indications_tv));
        tapHint(activity);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("store_dialog"));

        // Destroying the activity and starting the same level again still shows both letters, so
        // the hints are stored with the level and not only on the screen.
        sController.pause().stop().destroy();
        activity = start(1, 0);
        assertEquals("C • •|D • •", tag(activity, 1) + "|" + tag(activity, 2));
    }

    @Test
    public void solutionIsFreeOnceThenBought() throws Exception {
        DataImportTest.runImport();
        // Every level of the first pack gets four hinted letters saved, which is enough for the
        // hint button to be labelled Solution.
        for (Level level : pack(0).getLevels()) {
            for (int letter = 0; letter < 4; letter++) {
                level.useIndication();
            }
            level.saveProgression(true);
        }
        GameActivity activity = start(0, 0);
        assertEquals("Solution", text(activity, R.id.tv_help));
        // The first solution is free, and taking it sets solution_free_used in the app
        // preferences.
        takeSolution(activity);
        idle(2);
        assertTrue(AppController.prefsApp.getBoolean("solution_free_used", false));
        // the first word, NO, is walked through on the bottom row
        assertEquals(Color.WHITE, cell(activity, 1, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, cell(activity, 1, 1).getCurrentTextColor());

        // On the next level the free solution is already spent, so the dialog offers to buy it.
        // Confirming while the store reports no purchase still records level 1 only.
        activity = start(0, 1);
        tapHint(activity);
        assertEquals("Buy the solution", text(fragmentView(activity, "solution_dialog_fragment"), R.id.validate_btn));
        click(in(activity, "solution_dialog_fragment", R.id.validate_btn));
        assertEquals("[1]", solutionsUsed());
        // With a store that reports the solution product as bought, the same steps record level 2
        // as well.
        PlayBilling.setStore(productId -> productId.equals("products.solution"));
        takeSolution(activity);
        assertEquals("[1, 2]", solutionsUsed());
    }

    @Test
    public void helpMenuOpensTheTutorialTheStuckPagesAndTheMail() throws Exception {
        AppController.editorApp.putBoolean(GameActivity.PREF_DISPLAY_POPUP_FIRST_TIME, true).commit();
        GameActivity activity = start(0, 0);
        click(activity.findViewById(R.id.tuto_iv));
        click(in(activity, "help_dialog_fragment", R.id.how_to_play_btn));
        // How to play opens the tutorial pager with four pages and its circle indicator.
        assertEquals(4, ((ViewPager) in(activity, "tuto_fragment", R.id.tuto_vp)).getAdapter().getCount());
        assertNotNull(in(activity, "tuto_fragment", R.id.circle_indicator));

        click(activity.findViewById(R.id.tuto_iv));
        click(in(activity, "help_dialog_fragment", R.id.blocked_btn));
        // The stuck pages share one action button. Two taps step through the pages, the last page
        // labels it Close, and one more tap dismisses the dialog.
        TextView action = (TextView) in(activity, "help_blocked_dialog_fragment", R.id.action_btn);
        click(action);
        click(action);
        assertEquals("Close", action.getText().toString());
        click(action);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("help_blocked_dialog_fragment"));

        click(activity.findViewById(R.id.tuto_iv));
        click(in(activity, "help_dialog_fragment", R.id.contact_us_btn));
        // Contact us starts a SENDTO mail intent; the assertion joins its action, its recipient
        // and its subject into one string.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " contact@puzzle-site.example Word Academy: help", mail.getAction() + " "
                + mail.getData().getSchemeSpecificPart() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void tutorialShowsOnTheFirstGameAndTheOrderOverlayOnce() throws Exception {
        // On a fresh start the tutorial fragment opens with this first game.
        GameActivity activity = start(1, 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tuto_fragment"));
        swipe(activity, 1, 0, 1, 1, 1, 2); // DOG before word 1, CAT
        View overlay = fragmentView(activity, "order_tuto_fragment");
        // A click made right away leaves the overlay open; after three more seconds the next click
        // closes it.
        click(overlay);
        assertNotNull(fragmentView(activity, "order_tuto_fragment"));
        idle(3);
        click(overlay);
        assertNull(fragmentView(activity, "order_tuto_fragment"));

        // The second game opens no tutorial, and a word found out of order no longer brings the
        // overlay back.
        activity = start(1, 1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tuto_fragment"));
        swipe(activity, 0, 1, 1, 1, 2, 1);
        assertEquals("ANT", tag(activity, 2));
        assertNull(fragmentView(activity, "order_tuto_fragment"));
    }

    @Test
    public void rateDialogAfterTheSecondPackOpensTheStoreAndCreditsItsReward() throws Exception {
        // Pack 0's levels 0 and 1 and pack 1's level 0 are stored as solved, so solving the last
        // level completes the second pack and the rate dialog follows Continue.
        solved(0, 0, 1);
        solved(1, 0);
        GameActivity activity = start(1, 1);
        swipeColumns(activity);
        GamePlayTest.clickContinue(activity);
        // Rate opens the app's store page. The count 3 + 3 adds the rating's three hints to the
        // three already held.
        click(in(activity, "rate_dialog", R.id.rate_btn));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.lanrevio.wordacademy", store.getDataString());
        assertEquals(3 + 3, PlayerManager.getIndications());

        // Coming back from the store shows the reward toast, closes the unlocked-pack screen and
        // moves the header to Student, level 1.
        shadowOf(activity).receiveResult(store, Activity.RESULT_CANCELED, null);
        idle(1);
        assertEquals("You earned 3 hints!", ShadowToast.getTextOfLatestToast());
        assertNull(fragmentView(activity, "unlocked_pack_fragment"));
        assertEquals("Student - 1", text(activity, R.id.subtitle_header_tv));
    }

    @Test
    public void rewardedShareCreditsOncePerScreenForFacebookAndTwitter() throws Exception {
        // Solving the last level of pack 0 opens the unlocked-pack screen with its share buttons.
        solved(0, 0);
        GameActivity activity = start(0, 1);
        swipeColumns(activity);
        click(in(activity, "unlocked_pack_fragment", R.id.facebook_btn));
        // Facebook credits two hints. Twitter, shared next on the same screen, only shows its
        // toast, so the count ends at 3 + 2.
        assertEquals("Shared on Facebook: you earned 2 hints!", ShadowToast.getTextOfLatestToast());
        click(in(activity, "unlocked_pack_fragment", R.id.twitter_btn));
        Screens.settle();
        assertEquals("Shared on Twitter!", ShadowToast.getTextOfLatestToast());
        assertEquals(3 + 2, PlayerManager.getIndications());
    }

    @Test
    public void vkShareOnARussianPackCreditsItsReward() throws Exception {
        // Selects the Russian locale, so the pack title and the toasts come out in Russian.
        SettingsManager.setLocaleSelected(new Locale(3, "ru", "Русский"));
        solved(0, 0);
        GameActivity activity = start(0, 1);
        swipeColumns(activity);
        assertEquals("Набор «Ученик» открыт!", text(fragmentView(activity, "unlocked_pack_fragment"), R.id.title_tv));
        // The VK button credits two hints, and the toast it shows is the Facebook reward text.
        click(in(activity, "unlocked_pack_fragment", R.id.vk_btn));
        Screens.settle();
        assertEquals(3 + 2, PlayerManager.getIndications());
        assertEquals("Опубликовано в Facebook. Подсказки: +2!", ShadowToast.getTextOfLatestToast());
        // a VK share does not block the next rewarded share
        click(in(activity, "unlocked_pack_fragment", R.id.facebook_btn));
        // Facebook then still pays its two hints: 3 + 2 + 2.
        assertEquals(3 + 2 + 2, PlayerManager.getIndications());
    }

    @Test
    public void hintPicksSolutionOfferAndRatingTiming() throws Exception {
        DataImportTest.runImport();
        // Builds Game straight from the first level of pack 1 with no activity. Finding CAT marks
        // word 1 as found, so hints skip it.
        Game game = new Game(pack(1), 0);
        game.getIndexOfGoodWord("CAT");
        PlayerManager.creditIndication(9);
        // the word with the fewest letters shown, the first on ties; found words are passed over
        for (int[] pick : new int[][]{{1, 1}, {2, 1}, {1, 2}, {2, 2}, {1, 3}}) {
            // Each pick is a pair. Its first number alternates between 1 and 2 as the word with
            // the fewest shown letters changes after every hint, and its second number grows 1, 2,
            // 3.
            assertArrayEquals(pick, game.useIndication());
            assertFalse(game.canDisplaySolution());
        }
        // After the sixth hint canDisplaySolution turns true, and 9 - 6 leaves 3 hints.
        assertArrayEquals(new int[]{2, 3}, game.useIndication());
        assertTrue(game.canDisplaySolution());
        assertEquals(3, PlayerManager.getIndications());

        // The rate dialog is refused after one pack and offered after two. Choosing "later" blocks
        // it until the stored timestamp is four days old. Choosing not to rate then blocks it
        // again.
        assertFalse(RateManager.canDisplayRateDialog(1));
        assertTrue(RateManager.canDisplayRateDialog(2));
        RateManager.setLaterRateTimestamp();
        assertFalse(RateManager.canDisplayRateDialog(2));
        // 4 * 24 * 3600 * 1000L is four days in milliseconds, 345,600,000, subtracted from the
        // current time.
        AppController.editorApp.putLong("later_rate_timestamp", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        assertTrue(RateManager.canDisplayRateDialog(3));
        RateManager.setNoWantRate();
        assertFalse(RateManager.canDisplayRateDialog(3));
    }
}
