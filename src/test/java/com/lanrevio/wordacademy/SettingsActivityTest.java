/*
 * Robolectric tests of the settings screen: its rows for sound, locale, tutorial, rating, invites,
 * contact and the Parse progress sync. Before each test the app session is reset and the level
 * data is imported again. Every opened screen is kept in mControllers, and tearDown destroys those
 * still alive and logs the Parse user out. Helpers locate a settings row by its title text, click
 * it, and then idle so that background work and delayed main-looper tasks can run. Other helpers
 * seed local progression through the content provider, read it back as text, and create or reread
 * Parse accounts and their stored Progression. The sync tests go through the login screen, hand
 * its result back to the settings screen and then compare local and stored counts.
 */
package com.lanrevio.wordacademy;

import static com.lanrevio.wordacademy.DataImportTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.dialog.TutoDialog;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.manager.SoundManager;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J17-J21: the settings screen, started as MainActivity.settingsOnClick does, and the progress sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Index 0 is the first screen opened; recreate keeps the same controller, so get(0) returns
     * the recreated activity.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void importData() throws Exception {
        // The session is reset first so that activities counted by earlier tests do not carry
        // over, and then the import rebuilds the level data.
        Screens.newAppSession();
        DataImportTest.runImport();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : mControllers) {
            // A test may already have destroyed its controller (the exit test does), so only
            // screens that are still alive are driven through pause, stop and destroy.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // account() and stored() leave a user logged in, so logging out keeps the next test from
        // starting with a current user.
        ParseUser.logOut();
    }

    private SettingsActivity open() throws InterruptedException {
        mControllers.add(Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup());
        // The screen fills its list from background loads, so rows exist only after idling.
        idle();
        return (SettingsActivity) mControllers.get(mControllers.size() - 1).get();
    }

    private static void idle() throws InterruptedException {
        // Each of the 10 rounds first gives worker threads 20 ms of real time and then advances
        // the main looper clock by 50 ms, so delayed posts also run, about 500 ms of looper time
        // in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int find(ListView list, int id, String text) {
        // Only the children currently laid out are scanned, and the child index is used as the
        // adapter position; this holds while the list shows its first row at the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.text(list.getChildAt(i), id).equals(text)) return i;
        }
        return -1;
    }

    /** The value shown on the row with this title, or null when there is no such row. */
    private static String row(Activity a, int title) {
        ListView list = a.findViewById(R.id.settings_lv);
        int i = find(list, R.id.setting_title_tv, a.getString(title));
        // Returning null instead of failing lets tests assert that a row is absent, such as the
        // login row after login or the invite row without the Facebook app installed.
        return i < 0 ? null : Screens.text(list.getChildAt(i), R.id.setting_value_tv);
    }

    private static void click(ListView list, int id, String text) throws InterruptedException {
        int i = find(list, id, text);
        // The searched text is the assert message, so a failure names the missing row.
        assertTrue(text, i >= 0);
        // performItemClick goes through the list's OnItemClickListener, the same path a tap takes.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        idle();
    }

    private static void click(Activity a, int title) throws InterruptedException {
        click((ListView) a.findViewById(R.id.settings_lv), R.id.setting_title_tv, a.getString(title));
    }

    /** Local progression rows: id, status, id, status... */
    private static void insert(String path, String key, int... idStatus) {
        // Values are taken in pairs, so (1, 1, 7, 1) gives two rows, {key=1, STATUS=1} and {key=7,
        // STATUS=1}; a trailing unpaired id is dropped by the integer division.
        ContentValues[] values = new ContentValues[idStatus.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put(key, idStatus[2 * i]);
            values[i].put("STATUS", idStatus[2 * i + 1]);
        }
        // The rows go through the app's content provider at BASE_CONTENT_URI/path, the same store
        // the screen's queries and the sync read.
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/" + path), values);
    }

    /** Solved levels, then pack statuses. */
    private static String progress() {
        // Gives the solved level ids, then the pack id|status pairs for packs whose status is set,
        // for example "[1, 2, 3, 7, 8] [1|1, 2|0, 4|1, 5|0]".
        return rows("level_progression", new String[]{"LEVEL_ID"}, "STATUS = 1", null, "LEVEL_ID") + " "
                + rows("pack", new String[]{"_id", "STATUS"}, "STATUS IS NOT NULL", null, "_id");
    }

    /** An account whose stored Progression holds these ISO counts; it stays logged in. */
    private static ParseUser account(String name, Object... isoCounts) throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword("pw");
        if (isoCounts.length > 0) {
            ParseObject progression = new ParseObject("Progression");
            // isoCounts alternates a locale code and its count, so ("en", 1, "fr", 2) stores en=1
            // and fr=2; with no pairs, no Progression is attached.
            for (int i = 0; i < isoCounts.length; i += 2) progression.put((String) isoCounts[i], isoCounts[i + 1]);
            user.put("progression", progression);
        }
        // signUp blocks and leaves the new user as the current user.
        user.signUp();
        return user;
    }

    /** The Progression stored for this account, read back as a new login reads it. */
    private static ParseObject stored(String name) throws InterruptedException {
        ParseUser.logOut();
        // The login and the fetch of the linked Progression complete in callbacks, and idle lets
        // both finish before the object is read; the account stays logged in afterwards.
        ParseUser.logInInBackground(name, "pw", (u, e) -> u.getParseObject("progression").fetchInBackground((p, e2) -> { }));
        idle();
        return ParseUser.getCurrentUser().getParseObject("progression");
    }

    /** Taps the sync row, logs in (or signs up) on the login screen and hands its result back. */
    private static void logIn(SettingsActivity settings, String name, boolean signUp) throws InterruptedException {
        click(settings, R.string.settings_lbl_synchronization_login_title);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // Request code 0 is the one the settings screen uses for the login screen; receiveResult
        // below must send back this same intent.
        assertEquals(0, started.requestCode);
        CustomParseLoginActivity login = Robolectric.buildActivity(CustomParseLoginActivity.class, started.intent).setup().get();
        EditText username = login.findViewById(R.id.login_username_et);
        // Submitting with both fields empty must set the empty-field error on the username before
        // the real credentials are entered.
        login.loginOnClick(null);
        assertEquals(login.getString(R.string.login_error_empty_field), username.getError().toString());
        username.setText(name);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("pw");
        if (signUp) login.signUpOnClick(null); else login.loginOnClick(null);
        idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Passing RESULT_OK to the settings screen is what starts its sync, so the idle that
        // follows lets the merge finish before the test checks anything.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void soundRowTogglesTheGameSoundsAndIsKept() throws Exception {
        SettingsActivity settings = open();
        assertEquals("On", row(settings, R.string.settings_lbl_sound_title));
        click(settings, R.string.settings_lbl_sound_title);
        assertEquals("Off", row(settings, R.string.settings_lbl_sound_title));
        assertFalse(playsWordValidated());

        // A second screen reads the saved setting, which shows the Off choice persists beyond the
        // screen that made it.
        settings = open();
        assertEquals("Off", row(settings, R.string.settings_lbl_sound_title));
        click(settings, R.string.settings_lbl_sound_title);
        assertEquals("On", row(settings, R.string.settings_lbl_sound_title));
        assertTrue(playsWordValidated());
    }

    private static boolean playsWordValidated() throws Exception {
        // The sound is played, then the private SoundPool is read by reflection to see whether
        // that resource was played; the manager is released afterwards.
        SoundManager.getInstance().playWordValidated();
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        boolean played = shadowOf((SoundPool) pool.get(SoundManager.getInstance())).wasResourcePlayed(R.raw.sound_word_validated);
        SoundManager.getInstance().release();
        return played;
    }

    @Test
    public void localeChoiceRecreatesTheScreenInItAndHomeFollows() throws Exception {
        insert("level_progression", "LEVEL_ID", 1, 1, 7, 1);
        // Packs 1 and 4 get a progression row with status 0; the query checked after the locale
        // change is run against these rows.
        insert("pack_progression", "PACK_ID", 1, 0, 4, 0);
        SettingsActivity settings = open();
        assertEquals("English", row(settings, R.string.settings_lbl_locale_title));
        click(settings, R.string.settings_lbl_locale_title);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("select_locale_fragment");
        ListView locales = dialog.getDialog().findViewById(R.id.locale_lv);
        assertEquals(3, locales.getChildCount());
        // the selected locale (English, first by position) is marked
        assertEquals(settings.getResources().getColor(R.color.corail), ((TextView) locales.getChildAt(0)).getCurrentTextColor());
        click(locales, R.id.locale_tv, "Français");

        // Choosing a locale recreates the screen inside the same controller, so the new instance
        // is read from mControllers.get(0).
        SettingsActivity recreated = (SettingsActivity) mControllers.get(0).get();
        assertNotSame(settings, recreated);
        assertEquals("fr", recreated.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Français", row(recreated, R.string.settings_lbl_locale_title));
        assertEquals("Réglages", Screens.text(recreated, R.id.title_header_tv));
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("select_locale_fragment"));
        // back home, MainActivity's and PackFragment's queries take the selected locale id
        String[] args = {String.valueOf(SettingsManager.getLocaleSelected().getId()), "0"};
        assertEquals(List.of("Débutant|5"), rows("pack_level_progression", new String[]{"NAME", "POINTS"},
                "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id", args, "P._id ASC"));
        assertEquals(List.of("Débutant", "Apprenti"), rows("pack", new String[]{"NAME"}, "LOCALE_ID = ?", new String[]{args[0]}, "POSITION ASC"));
    }

    @Test
    public void firstLoginStoresTheLocalCountsAndLogoutTurnsTheRowBack() throws Exception {
        // From the counts stored below, en=2 and fr=1, levels 1 and 2 count for en and level 7 for
        // fr.
        insert("level_progression", "LEVEL_ID", 1, 1, 2, 1, 7, 1);
        SettingsActivity settings = open();
        logIn(settings, "ann", true);
        assertNotNull(ParseUser.getCurrentUser());
        // Once the user is logged in, the login row is replaced, so the screen then shows the
        // logout row.
        assertNull(row(settings, R.string.settings_lbl_synchronization_login_title));

        click(settings, R.string.settings_lbl_synchronization_logout_title);
        assertNull(ParseUser.getCurrentUser());
        assertNotNull(row(settings, R.string.settings_lbl_synchronization_login_title));
        ParseObject progression = stored("ann");
        assertEquals(2, progression.getInt("en"));
        assertEquals(1, progression.getInt("fr"));
    }

    @Test
    public void loginRaisesLocalProgressToTheStoredOneAndStoresLocalOnesAhead() throws Exception {
        account("bob", "en", 4);
        // Logging out right after sign-up makes the sync happen through the login screen instead
        // of on entry.
        ParseUser.logOut();
        insert("level_progression", "LEVEL_ID", 1, 1, 7, 1, 8, 1);
        insert("pack_progression", "PACK_ID", 1, 0, 4, 1, 5, 0);

        logIn(open(), "bob", false);
        // en: levels in position order up to the stored count; packs completed and unlocked along it
        assertEquals("[1, 2, 3, 4, 7, 8] [1|1, 2|1, 3|0, 4|1, 5|0]", progress());
        // fr, missing from the stored progression, is stored from the local count
        assertEquals(2, stored("bob").getInt("fr"));
    }

    @Test
    public void enteringTheAppMergesStoredProgressAndLeavingItPushesLocalCounts() throws Exception {
        // cid stays logged in, so simply opening the settings screen merges the stored
        // progression, with no login step.
        account("cid", "en", 1, "fr", 2);
        insert("level_progression", "LEVEL_ID", 1, 1, 2, 1, 3, 1);
        insert("pack_progression", "PACK_ID", 1, 1, 2, 0);

        open();
        // en, ahead locally, stays; fr, missing locally, is raised to the stored count
        assertEquals("[1, 2, 3, 7, 8] [1|1, 2|0, 4|1, 5|0]", progress());

        // Level 4 makes the local en count 4 (levels 1 to 4), and destroying the screen is what
        // pushes that count to the account.
        insert("level_progression", "LEVEL_ID", 4, 1);
        mControllers.get(0).pause().stop().destroy();
        idle();
        assertEquals(4, stored("cid").getInt("en"));
    }

    @Test
    public void tutorialRowOpensThePager() throws Exception {
        SettingsActivity settings = open();
        click(settings, R.string.settings_lbl_help_title);
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("tuto_fragment") instanceof TutoDialog);
    }

    @Test
    public void rateRowOpensTheStorePage() throws Exception {
        SettingsActivity settings = open();
        click(settings, R.string.settings_lbl_rate_title);
        // The rate row opens the store page for the app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void inviteRowShowsOnlyWithFacebookAndOpensTheInvite() throws Exception {
        // Without the Facebook package installed there is no invite row; after it is installed, a
        // newly opened screen shows the row.
        assertNull(row(open(), R.string.settings_lbl_app_invites));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        SettingsActivity settings = open();
        click(settings, R.string.settings_lbl_app_invites);
        assertEquals("/dialog/app_invite", shadowOf(settings).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void contactRowMailsDiagnosticsAndTheUserIdOnceLoggedIn() throws Exception {
        SettingsActivity settings = open();
        click(settings, R.string.settings_lbl_contact_title);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:" + Uri.encode(settings.getString(R.string.variables_contact_email)), mail.getDataString());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail body holds the diagnostic lines v:, l: and m:; while no user is logged in it
        // has no u: line.
        assertTrue(body, body.contains("v: 1.0 (19)") && body.contains("l: 2 (en)") && body.contains("m: " + Build.MODEL));
        assertFalse(body.contains("u: "));

        // dee stays logged in, so a newly opened screen puts that account's object id on the u:
        // line.
        String id = account("dee").getObjectId();
        click(settings = open(), R.string.settings_lbl_contact_title);
        assertTrue(shadowOf(settings).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("u: " + id));
    }
}
