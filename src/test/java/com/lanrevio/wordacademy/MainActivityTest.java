/*
 * Starts MainActivity under Robolectric and checks the home screen: the first data import and its
 * failure dialog, the pack progress and points read from stored progression, and the hint store.
 * It also checks the enter and exit hooks across several activities, and tags fetched from a local
 * HTTP server that lead to a reward and a cross promo. A new app session begins before each test,
 * and the billing store is reset after it. startHome builds the activity and lets pending work
 * settle. solve and Pack.saveProgression write progression directly, so the home figures can be
 * checked without playing.
 */
package com.lanrevio.wordacademy;

import static com.lanrevio.wordacademy.Screens.settle;
import static com.lanrevio.wordacademy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.PlayBilling;
import com.lanrevio.wordacademy.common.crosspromo.CrossPromoManager;
import com.lanrevio.wordacademy.common.tag.TagsManager;
import com.lanrevio.wordacademy.dialog.StoreDialog;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.TagsServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The home screen: J1 (first start), J2 (status), J12 (store), J22 (cross promo), J26-J28 (enter/exit hooks). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newAppSession() throws Exception {
        Screens.newAppSession();
    }

    @After
    public void unpaidStore() {
        // Resets the billing store that a test may have replaced with one answering every product
        // as paid.
        PlayBilling.setStore(null);
    }

    static ActivityController<MainActivity> startHome() throws InterruptedException {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return home;
    }

    static void solve(int... levelIds) {
        for (int id : levelIds) {
            // Builds a throwaway one-cell level with the given id, only to store that level id as
            // resolved through setResolved.
            new Level(id, "[[\"A\"]]", "[\"A\"]", Level.STATUS_UNRESOLVED, 0, 0f, "[]", false).setResolved();
        }
    }

    @Test
    public void firstStartImportsTheDataAndShowsTheHomeFigures() throws Exception {
        MainActivity home = startHome().get();
        // After the first start, the data version recorded for the database is 19.
        assertEquals(19, AppManager.getVersionDataInDB());
        // a fresh install has played no pack yet
        assertEquals("", text(home, R.id.pack_level_progression_tv));
        assertEquals("", text(home, R.id.points_tv));
        // no profile from the tags: the hint count is hidden
        assertEquals(View.GONE, home.findViewById(R.id.count_indications_tv).getVisibility());
    }

    @Test
    public void failedImportShowsTheErrorWhoseOkClosesTheApp() throws Exception {
        DataImportTest.runImport();
        AppManager.setVersionDataInDB(0);   // the rows remain: the next import fails on its keys
        MainActivity home = startHome().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.ntf_error_loading_data), shadowOf(dialog).getMessage().toString());
        // OK on the error dialog finishes the activity once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeFiguresFollowTheStoredProgression() throws Exception {
        DataImportTest.runImport();
        // Pack 1, Starter, with two levels and 5 points, is saved as uncompleted with level 1
        // solved. The header then names the next level, 2, and the points read 5.
        new Pack(1, "Starter", 2, 5, Pack.STATUS_UNCOMPLETED, 0).saveProgression();
        solve(1);
        ActivityController<MainActivity> home = startHome();
        assertEquals("Starter - 2", text(home.get(), R.id.pack_level_progression_tv));
        assertEquals("5", text(home.get(), R.id.points_tv));

        // both levels solved: "resolved + 1" is capped at the pack's size
        solve(2);
        home.get().onActivityResult(1, 0, null);   // back from the level list
        settle();
        // With both levels solved the points reach 10, while the header stays at level 2.
        assertEquals("Starter - 2", text(home.get(), R.id.pack_level_progression_tv));
        assertEquals("10", text(home.get(), R.id.points_tv));

        // the completed pack unlocks the next one, which becomes the current pack
        Pack starter = new Pack(1, "Starter", 2, 5, Pack.STATUS_UNCOMPLETED, 0);
        // Completing a fresh Pack object with the same id is enough. The header moves to Beginner
        // - 1, and the points stay 10.
        starter.setCompleted();
        home.get().onActivityResult(1, 0, null);   // back from the level list
        settle();
        assertEquals("Beginner - 1", text(home.get(), R.id.pack_level_progression_tv));
        assertEquals("10", text(home.get(), R.id.points_tv));

        // leaving and coming back: the loader hands the same cursor over again
        home.pause().stop();
        home.restart().resume();
        settle();
        assertEquals("Beginner - 1", text(home.get(), R.id.pack_level_progression_tv));
        assertEquals("10", text(home.get(), R.id.points_tv));
    }

    @Test
    public void storeListsTheHintPacksAndCreditsOnlyAPaidPurchase() throws Exception {
        AppController.editorApp.putString("tags", "{\"profile\":\"a\"}").commit();   // a profile shows the hint count
        MainActivity home = startHome().get();
        assertEquals("0", text(home, R.id.count_indications_tv));
        home.storeOnClick(null);
        settle();
        StoreDialog store = (StoreDialog) home.getSupportFragmentManager().findFragmentByTag("store_dialog");
        ListView rows = store.getView().findViewById(R.id.store_lv);
        // The store lists three hint packs.
        assertEquals(3, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);   // the billing stand-in answers unpaid
        settle();
        assertEquals(0, PlayerManager.getIndications());

        PlayBilling.setStore(productId -> true);
        // With a store that reports every product as paid, the second row credits 30 hints, and
        // the home count shows 30.
        rows.performItemClick(null, 1, 1);
        settle();
        assertEquals(30, PlayerManager.getIndications());
        assertEquals("30", text(home, R.id.count_indications_tv));
    }

    @Test
    public void enterAndExitHooksRunOncePerAppSessionNotPerScreen() throws Exception {
        // Clears the log so that only this test's [APP] lines are counted.
        ShadowLog.clear();
        ActivityController<MainActivity> home = startHome();
        // A second home activity is interleaved so that one resumes before the other stops. The
        // app never leaves the foreground, and the enter hook logs only once.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create().start();
        home.pause();
        second.resume();
        home.stop();
        second.pause();
        home.restart().resume();
        second.stop();
        assertEquals(List.of("[APP] ON ENTER APP"), appLog());
        home.pause().stop();   // leaving the app
        home.restart().resume();
        // After the only activity stopped and came back, exit and enter are each logged once more.
        assertEquals(List.of("[APP] ON ENTER APP", "[APP] ON EXIT APP", "[APP] ON ENTER APP"), appLog());
    }

    private static List<String> appLog() {
        // Keeps, in order, the messages logged under the WordAcademy tag that start with [APP].
        return ShadowLog.getLogsForTag("WordAcademy").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("[APP]")).collect(Collectors.toList());
    }

    @Test
    public void tagsFromTheServerTheSettingNamesRewardShowTheCountAndACrossPromoOnce() throws Exception {
        // Serves the tag responses from the stubs/tags-server folder and points TagsManager at
        // them through a system property, which finally clears.
        HttpServer server = TagsServer.start(new File("stubs/tags-server"));
        System.setProperty(TagsManager.PROPERTY_TAGS_BASE_URL, TagsServer.url(server));
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(AppController.getInstance().getPackageManager()).installPackage(partner);
        try {
            ActivityController<MainActivity> home = startHome();
            // Waits until the tags have been fetched before leaving and re-entering.
            awaitImage(() -> TagsManager.getTags() != null);
            // the next entry rewards the native action once and shows the hint count
            home.pause().stop();
            home.restart().resume();
            awaitImage(() -> ShadowToast.getLatestToast() != null);
            assertEquals("You earned 5 hints!", ShadowToast.getTextOfLatestToast());
            assertEquals(String.valueOf(PlayerManager.getIndications()), text(home.get(), R.id.count_indications_tv));

            // A second home screen shows the cross promo dialog. Its validate button turns visible
            // only after the promo image arrives.
            MainActivity next = startHome().get();
            awaitImage(() -> next.getSupportFragmentManager().findFragmentByTag("dialog_cross_promo") != null);
            DialogFragment promo = (DialogFragment) next.getSupportFragmentManager().findFragmentByTag("dialog_cross_promo");
            awaitImage(() -> promo.getView().findViewById(R.id.ib_validate).getVisibility() == View.VISIBLE);
            // shown: not offered again in this session
            assertNull(CrossPromoManager.getCrossPromo());
            promo.getView().findViewById(R.id.ib_validate).performClick();
            assertEquals("market://details?id=com.example.promoted", shadowOf(next).getNextStartedActivity().getDataString());
        } finally {
            // Runs even when an assertion fails, so the property and the server do not outlive
            // this test.
            System.clearProperty(TagsManager.PROPERTY_TAGS_BASE_URL);
            server.stop(0);
        }
    }

    /** Volley hands its responses on from its own threads; its image loader in batches, 100 ms apart. */
    private static void awaitImage(BooleanSupplier shown) throws InterruptedException {
        // Polls up to 40 times. Each round sleeps 50 ms of real time for Volley's threads, then
        // advances the main looper 100 ms so batched deliveries run. If the condition never holds
        // it returns quietly, and the next assertion fails.
        for (int i = 0; i < 40 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
