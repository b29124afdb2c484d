/*
 * Shows the settings screen as a list of rows and reacts to taps: it toggles sound, picks a
 * language, shows the tutorial, logs in or out of Parse, rates the app, invites friends and sends
 * a contact mail. populateSettingItemList builds the rows in onCreate, and onItemClick dispatches
 * on each row's type; the change helpers edit that shared list and ask the adapter to redraw.
 * Login goes through startActivityForResult, and onActivityResult then starts one of two
 * background tasks. UpdateProgressionTask merges local and remote progression when the user
 * already has a progression object; CreateProgressionTask uploads local counts as a new one. Both
 * count resolved levels per locale ISO off the main thread, save to Parse afterwards, dismiss the
 * loader, and log out if the save fails.
 */
package com.lanrevio.wordacademy;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lanrevio.wordacademy.adapter.SettingsAdapter;
import com.lanrevio.wordacademy.database.DBHelper;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.dialog.SelectLocaleDialog;
import com.lanrevio.wordacademy.dialog.TutoDialog;
import com.lanrevio.wordacademy.interfaces.SelectLocaleDialogListener;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Locale;
import com.lanrevio.wordacademy.model.Pack;
import com.lanrevio.wordacademy.model.item.SettingItem;
import com.lanrevio.wordacademy.utils.AppLog;
import com.lanrevio.wordacademy.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list's click listener and as the locale dialog's callback, so both kinds of event
 * come back into this activity.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener, SelectLocaleDialogListener {

    /**
     * Fragment tags for the two dialogs shown through the support fragment manager.
     */
    private static final String TAG_TUTO_FRAGMENT = "tuto_fragment";
    private static final String TAG_SELECT_LOCALE_FRAGMENT = "select_locale_fragment";

    private ListView mSettingsListView;
    /**
     * The one list of rows the adapter holds; every change helper edits items here in place and
     * then calls notifyDataSetChanged.
     */
    private List<SettingItem> mSettingItemList;
    private SettingsAdapter mSettingsAdapter;

    /**
     * Logged-in Parse user, or null when logged out; it drives the login/logout title and the
     * extra user line in the contact mail.
     */
    private ParseUser mCurrentUser;

    /*==============================================================================================================*/
    /* LIFE CYCLE METHOD
	/*==============================================================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The capacity of 5 is only a hint; the list can hold up to seven rows, depending on the
        // optional ones.
        mSettingItemList = new ArrayList<>(5);

        // view
        ((TextView) findViewById(R.id.title_header_tv)).setText(getString(R.string.settings_lbl_title));
        mSettingsListView = (ListView) findViewById(R.id.settings_lv);

        // mCurrentUser is still null at this point, because it is first set in onStart, so the
        // sync row starts with the login title; onStart corrects it through changeSynchroValue.
        populateSettingItemList();

        mSettingsAdapter = new SettingsAdapter(this, R.layout.item_setting, mSettingItemList);
        mSettingsListView.setAdapter(mSettingsAdapter);
        mSettingsListView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start, so a login or logout made elsewhere shows in the sync row
        // when the screen comes back.
        mCurrentUser = ParseUser.getCurrentUser();
        changeSynchroValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOGIN_REQUEST is the code used in synchro() for the login screen. A cancelled login
        // leaves the user logged out with no sync.
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            AppLog.w("[APP] onActivityResult");
            // The login screen has finished, so Parse now holds the new session user; the null
            // check guards against a successful result with no user.
            mCurrentUser = ParseUser.getCurrentUser();
            if (mCurrentUser != null) {
                Crashlytics.setUserIdentifier(mCurrentUser.getObjectId());
                // The loader stays up until one of the async paths below finishes or fails, and
                // each of those paths calls dismissLoader.
                displayLoader(getString(R.string.ntf_pending_sync), false);
                // An existing "progression" pointer means this account synced before and its
                // remote counts must be merged; without it, the local counts are uploaded as a new
                // object.
                ParseObject progressionPO = mCurrentUser.getParseObject("progression");
                if (progressionPO != null) {
                    AppLog.d("2 - progression is not null");
                    // The pointer may be only a reference with no data, so it is fetched before
                    // UpdateProgressionTask reads its per-ISO keys.
                    progressionPO.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject progressionPO, ParseException e) {
                            if (e == null && progressionPO != null) {
                                new UpdateProgressionTask().execute();
                            } else {
                                // If the fetch fails, the user is logged out so the sync row goes
                                // back to "login" rather than showing a session that never synced.
                                logOutParse();
                                dismissLoader();
                            }
                        }
                    });
                } else {
                    AppLog.d("2 - progression is null");
                    new CreateProgressionTask().execute();
                }
                // This runs at once, before either task finishes, so the row shows the logout
                // title while syncing; a later failure flips it back through logOutParse.
                changeSynchroValue();
            }
        }
    }

    /*=============================================================================================================*/
    /* SETTINGS METHOD
	/*=============================================================================================================*/

    private void populateSettingItemList() {
        // Clears and reuses the list when it already exists, so the adapter built on this same
        // list object keeps working.
        if (mSettingItemList == null) {
            mSettingItemList = new ArrayList<>(5);
        } else {
            mSettingItemList.clear();
        }

        // sound
        SettingItem sound = new SettingItem(SettingItem.TypeSettingItem.TYPE_SOUND, getString(R.string.settings_lbl_sound_title), R.drawable.ic_parametres_sons, SettingsManager.getSoundEffectsState() ? getString(R.string.settings_lbl_sound_on_action) : getString(R.string.settings_lbl_sound_off_action));
        mSettingItemList.add(sound);

        // locale selection
        SettingItem locale = new SettingItem(SettingItem.TypeSettingItem.TYPE_LOCALE, getString(R.string.settings_lbl_locale_title), R.drawable.ic_parametres_langues, SettingsManager.getLocaleSelected().getLanguage());
        mSettingItemList.add(locale);

        // tuto
        SettingItem aide = new SettingItem(SettingItem.TypeSettingItem.TYPE_TUTO, getString(R.string.settings_lbl_help_title), R.drawable.btn_tuto);
        mSettingItemList.add(aide);

        // synchronization
        if (DBHelper.isOkPrimaryKeyOnProgressionTable()) { // display synchro function only as the db primary key is right
            // The title depends on login state at build time; changeSynchroValue rewrites it
            // later. When the DB check fails this row is absent, and the sync helpers then find
            // nothing to update.
            SettingItem synchro = new SettingItem(SettingItem.TypeSettingItem.TYPE_SYNCHRO, mCurrentUser == null ? getString(R.string.settings_lbl_synchronization_login_title) : getString(R.string.settings_lbl_synchronization_logout_title), R.drawable.ic_synchro);
            mSettingItemList.add(synchro);
        }

        // note
        SettingItem note = new SettingItem(SettingItem.TypeSettingItem.TYPE_RATE_APP, getString(R.string.settings_lbl_rate_title), R.drawable.ic_parametres_note);
        mSettingItemList.add(note);

        // invite friends
        if (AppUtils.isAppInstalled(this, "com.facebook.katana")) { // display link only if facebook is installed
            SettingItem invites = new SettingItem(SettingItem.TypeSettingItem.TYPE_INVITE_APP, getString(R.string.settings_lbl_app_invites), R.drawable.ic_invite_friends);
            mSettingItemList.add(invites);
        }

        // contact
        SettingItem contact = new SettingItem(SettingItem.TypeSettingItem.TYPE_CONTACT, getString(R.string.settings_lbl_contact_title), R.drawable.ic_parametres_mail);
        mSettingItemList.add(contact);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter at the tapped position, so the row order built in
        // populateSettingItemList does not matter for dispatch.
        SettingItem item = (SettingItem) adapterView.getItemAtPosition(position);

        switch (item.getType()) {
            case TYPE_SOUND:
                changeSoundSettingValue();
                break;
            case TYPE_LOCALE:
                displaySelectLocale();
                break;
            case TYPE_TUTO:
                displayTuto();
                break;
            case TYPE_SYNCHRO:
                synchro();
                break;
            case TYPE_RATE_APP:
                rateApp();
                break;
            case TYPE_INVITE_APP:
                inviteApp();
                break;
            case TYPE_CONTACT:
                contact();
                break;
            default:
                AppLog.w("Warning! Unknown setting item: " + item.getType());
                break;
        }
    }

    private void changeSoundSettingValue() {
        // Finds the row by type rather than by position, because the optional rows shift
        // positions.
        for (SettingItem item : mSettingItemList) {
            if (item.getType() == SettingItem.TypeSettingItem.TYPE_SOUND) {
                // The boolean returned by the toggle picks the label, the same on/off choice
                // populateSettingItemList makes from the stored state.
                item.setValue(SettingsManager.changeSoundEffectsState() ? getString(R.string.settings_lbl_sound_on_action) : getString(R.string.settings_lbl_sound_off_action));
                mSettingsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void changeSynchroValue() {
        // Does nothing when the sync row was not added, for example when the progression-table
        // check failed.
        for (SettingItem item : mSettingItemList) {
            if (item.getType() == SettingItem.TypeSettingItem.TYPE_SYNCHRO) {
                // Swaps only the title: null user gives the login label, otherwise the logout
                // label.
                item.setTitle(mCurrentUser == null ? getString(R.string.settings_lbl_synchronization_login_title) : getString(R.string.settings_lbl_synchronization_logout_title));
                mSettingsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void displaySelectLocale() {
        SelectLocaleDialog dialog = SelectLocaleDialog.newInstance();
        dialog.show(getSupportFragmentManager(), TAG_SELECT_LOCALE_FRAGMENT);
    }

    private void displayTuto() {
        TutoDialog dialogTuto = TutoDialog.newInstance();
        dialogTuto.show(getSupportFragmentManager(), TAG_TUTO_FRAGMENT);
    }

    private void synchro() {
        // The same row both logs out and logs in, depending on whether a user is currently set.
        if (mCurrentUser != null) {
            logOutParse();
        } else {
            // synchro (Parse stuff & progression creation) is handled in onActivityResult, only if the login activity finished with RESULT_OK
            mBlockSynchroProgression = true;
            // LOGIN_REQUEST is the code that onActivityResult checks.
            Intent synchroIntent = new Intent(this, CustomParseLoginActivity.class);
            startActivityForResult(synchroIntent, LOGIN_REQUEST);
        }
    }

    private void logOutParse() {
        // Ends the Parse session and clears the cached user, so the row title and the crash
        // reporter identifier both fall back to the logged-out state.
        ParseUser.logOut();
        mCurrentUser = null;
        changeSynchroValue();
        Crashlytics.setUserIdentifier(null);
    }

    private void inviteApp() {
        String applinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

        // When canShow returns false, nothing happens and the user gets no message.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(applinkUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    private void contact() {
        String message;

        // Builds an HTML body that starts with blank lines, so text typed above it stays apart
        // from the appended device details. The details are app version name and code, locale id
        // and ISO, SDK level and release, model, and the Parse object id when logged in.
        if (mCurrentUser == null) {
            message = String.format("<br/><br/><br/><br/>=================<br/>v: %1$s (%2$d)<br/>l: %3$d (%4$s)<br/>s: %5$d (%6$s)<br/>m: %7$s<br/>=================", AppUtils.getVersionNameApp(this), AppUtils.getVersionCodeApp(this), SettingsManager.getLocaleSelected().getId(), SettingsManager.getLocaleSelected().getIso(), Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MODEL);
        } else {
            message = String.format("<br/><br/><br/><br/>=================<br/>v: %1$s (%2$d)<br/>l: %3$d (%4$s)<br/>s: %5$d (%6$s)<br/>m: %7$s<br/>u: %8$s<br/>=================", AppUtils.getVersionNameApp(this), AppUtils.getVersionCodeApp(this), SettingsManager.getLocaleSelected().getId(), SettingsManager.getLocaleSelected().getIso(), Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MODEL, mCurrentUser.getObjectId());
        }

        // Recipient and subject come from string resources; the last argument is passed as null.
        sendMail(getString(R.string.variables_contact_email), getString(R.string.contact_subject), message, null);
    }

    /*=============================================================================================================*/
    /* CLICK METHOD
	/*=============================================================================================================*/


    public void backOnClick(View view) {
        finish();
    }

    @Override
    public void onSelectLocaleValidate() {
        // The locale row is always added by populateSettingItemList, so this loop always finds it.
        for (SettingItem item : mSettingItemList) {
            if (item.getType() == SettingItem.TypeSettingItem.TYPE_LOCALE) {
                item.setValue(SettingsManager.getLocaleSelected().getLanguage());
                mSettingsAdapter.notifyDataSetChanged();
                // Called after the row value is updated, while still inside the loop; the break
                // stops the loop from going on over the old list.
                recreateActivity();
                break;
            }
        }
    }

    /*=============================================================================================================*/
    /* ASYNC TASK CLASS
	/*=============================================================================================================*/

    private class UpdateProgressionTask extends AsyncTask<Void, Void, ParseObject> {

        /**
         * Merges remote and local progression for a user who already has a Parse progression
         * object. Each remote per-ISO count is raised to the local count when local is higher. Any
         * locale where remote is higher than local then gets its missing levels marked resolved
         * and its packs unlocked or completed in the local database. It returns the updated
         * object, or null when the user has no progression, for onPostExecute to save.
         */
        @Override
        protected ParseObject doInBackground(Void... params) {
            Cursor cursor;
            // The same pointer that onActivityResult fetched; the task reads and edits its per-ISO
            // integer keys.
            ParseObject progressionPO = mCurrentUser.getParseObject("progression");

            if (progressionPO != null) {

                // mapIsoProgression holds the local resolved-level counts per ISO; it stays null
                // when no level is resolved locally.
                HashMap<String, Integer> mapIsoProgression = null;
                ArrayList<Locale> localeArrayList = null;

                // retrieve progression
                cursor = getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/parse_progression"),
                        new String[]{"L.ISO", "COUNT(*)"},
                        "LP.STATUS = ? AND LP.LEVEL_ID = E._id AND E.PACK_ID = P._id AND P.LOCALE_ID = L._id",
                        new String[]{String.valueOf(Level.STATUS_RESOLVED)}, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Each result row holds one locale ISO and how many of its levels have the
                        // resolved status locally.
                        mapIsoProgression = new HashMap<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            String iso = cursor.getString(cursor.getColumnIndexOrThrow("ISO"));

                            // only take highest progression found
                            if (!progressionPO.has(iso) || (progressionPO.has(iso) && progressionPO.getInt(iso) < cursor.getInt(cursor.getColumnIndexOrThrow("COUNT(*)")))) {
                                progressionPO.put(iso, cursor.getInt(cursor.getColumnIndexOrThrow("COUNT(*)")));
                            }

                            // The local count is stored unchanged, so the next loop can still
                            // compare it with the remote value.
                            mapIsoProgression.put(cursor.getString(cursor.getColumnIndexOrThrow("ISO")), cursor.getInt(cursor.getColumnIndexOrThrow("COUNT(*)")));
                        }
                    }
                    cursor.close();

                    // retrieve locales
                    cursor = getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/locale"), null, null, null, "POSITION ASC");
                    // All locales in POSITION order, each with its id, ISO and language.
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            localeArrayList = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                localeArrayList.add(new Locale(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("ISO")), cursor.getString(cursor.getColumnIndexOrThrow("LANGUAGE"))));
                            }
                        }
                        cursor.close();
                    }

                    // With no locales, no local rows are written, and the remote object is still
                    // returned for saving.
                    if (localeArrayList != null) {
                        ArrayList<ContentValues> contentValuesPackProgressionList = new ArrayList<>();
                        ArrayList<ContentValues> contentValuesLevelProgressionList = new ArrayList<>();

                        for (Locale locale : localeArrayList) {
                            // if there is progression retrieved from Parse &&
                            // - nothing in local progression
                            // - progression less than retrieved from Parse
                            if ((progressionPO.has(locale.getIso()) && (mapIsoProgression == null || !mapIsoProgression.containsKey(locale.getIso())) ||
                                    (progressionPO.has(locale.getIso()) && mapIsoProgression.containsKey(locale.getIso())) && progressionPO.getInt(locale.getIso()) > mapIsoProgression.get(locale.getIso()))) {

                                // Only locales whose remote count is above the local one get here,
                                // including remote counts with no local entry, which count as
                                // zero.
                                AppLog.d("[SAVE] update progression for locale \"" + locale.getIso() + "\" - count find grid: " + progressionPO.getInt(locale.getIso()));

                                // retrieve all levels for this locale
                                cursor = getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level"),
                                        new String[]{"E._id", "E.POSITION", "E.PACK_ID"},
                                        "E.PACK_ID = P._id AND P.LOCALE_ID = ?",
                                        new String[]{String.valueOf(locale.getId())},
                                        "E.POSITION ASC");
                                // Levels come sorted by POSITION, and the code treats a count N as
                                // the first N levels in that order being resolved.
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        // iLevel is the index in position order;
                                        // localLevelResolved and countLevelResolved are the local
                                        // and remote counts, so the levels at indexes from local
                                        // up to remote minus one get marked.
                                        int iLevel = 0;
                                        int localLevelResolved = 0;
                                        if (mapIsoProgression != null && mapIsoProgression.containsKey(locale.getIso())) {
                                            localLevelResolved = mapIsoProgression.get(locale.getIso());
                                        }
                                        int countLevelResolved = 0;
                                        if (progressionPO != null && progressionPO.has(locale.getIso())) {
                                            countLevelResolved = progressionPO.getInt(locale.getIso());
                                        }
                                        // tmpIdPack tracks the pack of the last level touched; it
                                        // starts at -1 and is first set at the first level not
                                        // resolved locally.
                                        int tmpIdPack = -1;
                                        while (cursor.moveToNext()) {
                                            // Example with pack A holding indexes 0–2, pack B
                                            // holding 3–5, local 2 and remote 4. At index 2 pack A
                                            // is set to uncompleted. Indexes 2 and 3 are marked
                                            // resolved, and at 3 the pack changes, so A is
                                            // completed and B unlocked. At index 4 B matches, so
                                            // the loop breaks.
                                            if (iLevel == localLevelResolved) {
                                                tmpIdPack = cursor.getInt(cursor.getColumnIndexOrThrow("PACK_ID"));
                                                // unlock pack associated to the first level not resolved locally
                                                ContentValues cv = new ContentValues(2);
                                                cv.put("PACK_ID", tmpIdPack);
                                                cv.put("STATUS", Pack.STATUS_UNCOMPLETED);
                                                contentValuesPackProgressionList.add(cv);
                                            }
                                            // Each level in the missing range gets a resolved
                                            // status row for level_progression.
                                            if (iLevel >= localLevelResolved && iLevel < countLevelResolved) {
                                                // increment local progression
                                                ContentValues cv = new ContentValues(2);
                                                cv.put("LEVEL_ID", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                                                cv.put("STATUS", Level.STATUS_RESOLVED);
                                                contentValuesLevelProgressionList.add(cv);

                                                // Crossing into a new pack while marking levels
                                                // means the previous pack was fully resolved, so it
                                                // is completed and the new one unlocked.
                                                if (tmpIdPack != cursor.getInt(cursor.getColumnIndexOrThrow("PACK_ID"))) {
                                                    // complete previous pack
                                                    cv = new ContentValues(2);
                                                    cv.put("PACK_ID", tmpIdPack);
                                                    cv.put("STATUS", Pack.STATUS_COMPLETED);
                                                    contentValuesPackProgressionList.add(cv);

                                                    // unlock current pack
                                                    cv = new ContentValues(2);
                                                    cv.put("PACK_ID", cursor.getInt(cursor.getColumnIndexOrThrow("PACK_ID")));
                                                    cv.put("STATUS", Pack.STATUS_UNCOMPLETED);
                                                    contentValuesPackProgressionList.add(cv);

                                                    tmpIdPack = cursor.getInt(cursor.getColumnIndexOrThrow("PACK_ID"));
                                                }
                                            } else if (iLevel == countLevelResolved) {
                                                // The first level past the remote count starts a
                                                // pack that needs unlocking if it differs from the
                                                // last pack touched, which happens when the remote
                                                // count ends exactly on a pack boundary.
                                                if (tmpIdPack != cursor.getInt(cursor.getColumnIndexOrThrow("PACK_ID"))) {
                                                    // complete previous pack
                                                    ContentValues cv = new ContentValues(2);
                                                    cv.put("PACK_ID", tmpIdPack);
                                                    cv.put("STATUS", Pack.STATUS_COMPLETED);
                                                    contentValuesPackProgressionList.add(cv);

                                                    // unlock current pack
                                                    cv = new ContentValues(2);
                                                    cv.put("PACK_ID", cursor.getInt(cursor.getColumnIndexOrThrow("PACK_ID")));
                                                    cv.put("STATUS", Pack.STATUS_UNCOMPLETED);
                                                    contentValuesPackProgressionList.add(cv);
                                                }
                                                // Levels past the remote count are left alone, so
                                                // the loop stops here.
                                                break;
                                            }
                                            iLevel++;
                                        }
                                    }

                                    cursor.close();
                                }
                            }
                        }

                        // update local database with difference progression between local and parse
                        ContentValues[] contentValuesPackProgressionArray = new ContentValues[contentValuesPackProgressionList.size()];
                        // Pack rows are added in order, so a pack can appear first as uncompleted
                        // and later as completed; bulkInsert gets them in that order.
                        contentValuesPackProgressionList.toArray(contentValuesPackProgressionArray);

                        ContentValues[] contentValuesLevelProgressionArray = new ContentValues[contentValuesLevelProgressionList.size()];
                        contentValuesLevelProgressionList.toArray(contentValuesLevelProgressionArray);

                        // Inserts go through the application's content resolver into the pack and
                        // level progression tables; empty arrays are passed when no locale needed
                        // updating.
                        AppController.getInstance().getContentResolver().bulkInsert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_progression"), contentValuesPackProgressionArray);
                        AppController.getInstance().getContentResolver().bulkInsert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), contentValuesLevelProgressionArray);
                    }

                    cursor.close();
                }
            }

            // Returned even when no local change was made, because the remote counts may have been
            // raised from local values.
            return progressionPO;
        }

        @Override
        protected void onPostExecute(ParseObject progressionPO) {
            super.onPostExecute(progressionPO);

            // Saving writes the merged counts back to Parse; the loader is dismissed only in the
            // callback, once the outcome is known.
            if (progressionPO != null) {
                progressionPO.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(com.parse.ParseException e) {
                        dismissLoader();
                        if (e == null) {
                            Toast.makeText(SettingsActivity.this, getString(R.string.ntf_succeed_sync), Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed save logs the user out, so the sync row offers login again,
                            // and a failure toast is shown.
                            logOutParse();
                            Toast.makeText(SettingsActivity.this, getString(R.string.ntf_failed_sync), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                dismissLoader();
            }
        }

    }

    /**
     * Used when the logged-in user has no progression pointer yet: it builds a new Progression
     * object from local resolved counts, then links it to the user and saves.
     */
    private class CreateProgressionTask extends AsyncTask<Void, Void, ParseObject> {

        @Override
        protected ParseObject doInBackground(Void... params) {
            Cursor cursor;
            // The object starts empty; when no levels are resolved locally it is saved with no ISO
            // keys.
            ParseObject progressionPO = new ParseObject("Progression");

            // retrieve progression
            cursor = getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/parse_progression"),
                    new String[]{"L.ISO", "COUNT(*)"},
                    "LP.STATUS = ? AND LP.LEVEL_ID = E._id AND E.PACK_ID = P._id AND P.LOCALE_ID = L._id",
                    new String[]{String.valueOf(Level.STATUS_RESOLVED)}, null);
            // Runs the same per-locale count query as UpdateProgressionTask, but copies each count
            // straight in with no comparison.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // One key per locale ISO, with that locale's number of resolved levels as
                        // the value.
                        progressionPO.put(cursor.getString(cursor.getColumnIndexOrThrow("ISO")), cursor.getInt(cursor.getColumnIndexOrThrow("COUNT(*)")));
                    }
                }
                cursor.close();
            }

            return progressionPO;
        }

        @Override
        protected void onPostExecute(ParseObject progressionPO) {
            super.onPostExecute(progressionPO);

            // The ACL is built from the current user, restricting access to that user; this runs
            // on the main thread after the counts are gathered.
            progressionPO.setACL(new ParseACL(mCurrentUser));
            // The new object is linked from the user's "progression" field, and the user is saved,
            // not the progression object.
            mCurrentUser.put("progression", progressionPO);
            mCurrentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(com.parse.ParseException e) {
                    dismissLoader();
                    if (e == null) {
                        Toast.makeText(SettingsActivity.this, getString(R.string.ntf_succeed_sync), Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure the user is logged out, just as in UpdateProgressionTask, so
                        // the session and the sync row stay in step with the failed sync.
                        logOutParse();
                        Toast.makeText(SettingsActivity.this, getString(R.string.ntf_failed_sync), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
