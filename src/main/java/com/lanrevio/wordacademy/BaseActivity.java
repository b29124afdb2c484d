/*
 * Base activity for the game's screens, combining locale setup, a shared progress dialog, cloud
 * progression sync through Parse, and social sharing with optional rewards. When the app comes to
 * the foreground, onEnterApp rewards pending native actions on a worker thread and pulls the
 * server progression. When the app leaves, onExitApp pushes local solved-level counts back.
 * Progression is stored on the user as a Parse object whose keys are locale ISO codes and whose
 * values are counts of resolved levels, and a pull only writes for locales where the server count
 * is ahead. Facebook, Twitter and VK shares go out through SDK dialogs or activities. Their
 * results come back through onActivityResult or callbacks, which credit the player and call the
 * updateIndicationsUI hook that subclasses override.
 */
package com.lanrevio.wordacademy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bee7.gamewall.GameWallLogic;
import com.bee7.gamewall.OnAvailableChangeListener;
import com.bee7.sdk.common.Reward;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lanrevio.wordacademy.common.nativeaction.NativeAction;
import com.lanrevio.wordacademy.common.nativeaction.NativeActionListener;
import com.lanrevio.wordacademy.common.nativeaction.NativeActionManager;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Locale;
import com.lanrevio.wordacademy.model.Pack;
import com.lanrevio.wordacademy.utils.AppLog;
import com.lanrevio.wordacademy.utils.AppTrackerActivity;
import com.lanrevio.wordacademy.utils.AppUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the native action, game wall reward and availability listeners, so every subclass
 * gets credits and counter refreshes through the same hooks.
 */
public class BaseActivity extends AppTrackerActivity implements NativeActionListener, GameWallLogic.RewardInterface, OnAvailableChangeListener {

    /**
     * Request codes passed to startActivityForResult. Subclasses share this code space with the
     * tweet composer code 941 that onActivityResult checks, so any new code must stay distinct
     * from these.
     */
    protected static final int LOGIN_REQUEST = 0;
    protected static final int MAIN_ACTIVITY_REQUEST_CODE = 1;
    protected static final int CHOOSE_LEVEL_ACTIVITY_REQUEST_CODE = 2;
    protected static final int SETTINGS_ACTIVITY_REQUEST_CODE = 3;
    protected static final int GOOGLE_PLAY_REQUEST_CODE = 4;
    protected static final int TWITTER_REQUEST_CODE = 941;

    /**
     * One-shot skip flag: while it is true, the next fetchProgressionFromParse call does nothing
     * except reset it to false.
     */
    protected boolean mBlockSynchroProgression;
    /**
     * While true, onBackPressed ignores the back key; lockBackPress and unlockBackPress toggle it.
     */
    private boolean mBackPressIsLocked = false;

    // Twitter
    private boolean mIsRewardedTwitterShare;
    /**
     * Together with the flag above, holds the reward settings of the pending tweet. They are
     * stored once the composer is launched, read when its result arrives, then reset to false and
     * 0 on both success and cancel.
     */
    private int mValueRewardTwitterShare;

    /**
     * Created lazily by displayLoader, and the single instance is reused by later loaders and by
     * dismissLoader.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Shared by the Facebook login and share callbacks; they only receive results because
     * onActivityResult forwards them here.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;

    // vk.com
    private String mVkUrlLink;
    /**
     * VK share arguments parked here when posting needs a login first. After the login succeeds,
     * onActivityResult replays postOnVk with them.
     */
    private String mVkTitle;
    private String mVkDescription;
    private String mVkUrlImg;
    private boolean mVkIsRewardedShare;
    private int mVkValueReward;

    /**
     * Permission scope requested when postOnVk starts a VK login.
     */
    private static final String[] sMyScope = new String[]{
            "wall",
            "photos",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the custom enter and exit animation pair; finish applies the same pair when the
        // screen closes.
        overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);

        // Applied during creation, so strings and layouts looked up afterwards resolve in the
        // selected language.
        setLocaleConfiguration();

        // Created once per activity and reused by every postOnFacebook call, so callbacks
        // registered by several calls all go through the same manager.
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(this);

        // Registers the tweet composer kit with Fabric, so postOnTwitter can build composer
        // intents.
        Fabric.with(this, new TweetComposer());

    }

    /**
     * Keeps the current country and swaps only the language for the selected locale's ISO code.
     * For example, a configuration on en_US with "fr" selected becomes fr_US. Nothing changes when
     * no locale is selected.
     */
    public void setLocaleConfiguration(){
        if(SettingsManager.getLocaleSelected() != null) {
            Locale localizationSelected = SettingsManager.getLocaleSelected();
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new java.util.Locale(localizationSelected.getIso(), conf.locale.getCountry());
            // Pushes the changed configuration into this activity's Resources, so later getString
            // calls use it.
            res.updateConfiguration(conf, dm);
        }
    }


    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish, so the closing screen uses the same animation pair as onCreate.
        overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
    }

    protected void recreateActivity() {
        // recreate() only exists from Honeycomb on. Older versions emulate it by finishing and
        // restarting with the same intent, and the new instance then starts without saved instance
        // state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean onEnterApp() {
        // Acts only when the superclass reports a real entry into the app. Native action rewards
        // run off the UI thread, and each reward comes back through onNativeActionRewarded.
        if (super.onEnterApp()) {
            Thread rewardNativeActionsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    NativeActionManager.rewardNativeActions(BaseActivity.this);
                }
            });
            rewardNativeActionsThread.start();

            // Starts the progression pull, which shows a non-cancelable loader unless sync is
            // currently blocked.
            fetchProgressionFromParse();

            return true;
        }

        return false;
    }

    @Override
    protected boolean onExitApp() {
        if (super.onExitApp()) {
            // Pushes local progress on leaving; the push starts its own thread, so this returns at
            // once.
            saveProgressionOnParse();
            return true;
        }

        return false;
    }

    @Override
    public void onNativeActionRewarded(final NativeAction nativeAction) {
        // The toast and the counter refresh are posted to the UI thread, so this listener can be
        // called from the worker thread started in onEnterApp.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateIndicationsUI();
                Toast.makeText(BaseActivity.this,
                        getString(R.string.ntf_common_credit_indication_format, nativeAction.getRewardValue()),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty hook that subclasses override to redraw credit counters. It is called after each
     * credit made in this class.
     */
    public void updateIndicationsUI() {
    }

    /**
     * Credits the player only for rewarded shares, also counting the share through AppManager; an
     * unrewarded share only shows a plain success toast.
     */
    public void onFacebookShareSuccess(boolean isRewardedShare, int valueReward) {
        if (isRewardedShare) {
            PlayerManager.creditIndication(valueReward);

            AppManager.addRewardedShare();

            updateIndicationsUI();

            Toast.makeText(this,
                    getString(R.string.ntf_facebook_succeed_reward_format, valueReward),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.ntf_facebook_succeed), Toast.LENGTH_SHORT).show();
        }
    }

    public void onTwitterShareSuccess() {
        // Uses the reward settings captured when the composer was launched, then clears them, so a
        // later unrewarded tweet cannot repeat the credit.
        if (mIsRewardedTwitterShare) {
            PlayerManager.creditIndication(mValueRewardTwitterShare);

            AppManager.addRewardedShare();

            updateIndicationsUI();

            Toast.makeText(this,
                    getString(R.string.ntf_twitter_succeed_reward_format, mValueRewardTwitterShare),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.ntf_twitter_succeed), Toast.LENGTH_SHORT).show();
        }

        mIsRewardedTwitterShare = false;
        mValueRewardTwitterShare = 0;
    }

    protected void lockBackPress() {
        mBackPressIsLocked = true;
    }

    protected void unlockBackPress() {
        mBackPressIsLocked = false;
    }

    /*****************************************
     * PROGRESS DIALOG
     *****************************************/

    protected void displayLoader(String message, boolean cancelable) {
        // cancelable only takes effect when the dialog is first created. Later calls reuse the
        // dialog and keep the original setting.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(cancelable);
        }

        // The message is set again on every call because the dialog is shared. A null message
        // falls back to the generic waiting text.
        if (message != null) {
            mProgressDialog.setMessage(message);
        } else {
            mProgressDialog.setMessage(getString(R.string.ntf_waiting));
        }

        mProgressDialog.show();
    }

    protected void displayLoader() {
        displayLoader(null, false);
    }

    protected void displayLoader(boolean cancelable) {
        displayLoader(null, cancelable);
    }

    /**
     * Does nothing if no loader was ever created; any exception thrown by dismiss is printed and
     * ignored.
     */
    protected void dismissLoader() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into the bundle before the superclass saves its state, so the saved
        // bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back presses are dropped while locked. Exceptions from the default handling are
            // printed instead of propagating.
            if (!mBackPressIsLocked) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when the result belongs to its login flow; the
        // callback then handles it and nothing else here runs. On a successful login, a share
        // parked by postOnVk is replayed if its link, title and description were stored. The image
        // URL may still be null.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                if (mVkUrlLink != null && mVkTitle != null && mVkDescription != null) {
                    postOnVk(mVkUrlLink, mVkUrlImg, mVkTitle, mVkDescription, mVkIsRewardedShare, mVkValueReward);
                }
            }

            @Override
            public void onError(VKError error) {
                // Login errors are shown in a plain dialog with the SDK's error text.
                new AlertDialog.Builder(BaseActivity.this)
                        .setMessage(error.toString())
                        .show();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);

            // Facebook login and share results only reach their callbacks through this forwarding.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

            // The tweet composer result is matched by TWITTER_REQUEST_CODE. RESULT_OK credits
            // through onTwitterShareSuccess, and any other result drops the pending reward.
            if (requestCode == TWITTER_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    onTwitterShareSuccess();
                } else {
                    // Cancelled or error
                    mIsRewardedTwitterShare = false;
                    mValueRewardTwitterShare = 0;
                }
            }
        }
    }

    /*****************************************
     * PARSE
     *****************************************/

    private class CreateProgressionTask extends AsyncTask<Void, Void, ParseObject> {

        /**
         * Builds a new Progression object off the UI thread, adding one key per row of the
         * resolved-levels query: the locale ISO code mapped to its count. With no resolved levels
         * the object is saved with no locale keys.
         */
        @Override
        protected ParseObject doInBackground(Void... voids) {
            ParseObject progression = new ParseObject("Progression");

            // Joins level progress, levels, packs and locales through the provider path; the where
            // clause keeps only rows whose status is resolved.
            Cursor cursor = getContentResolver().query(
                    Uri.parse(WAPContract.BASE_CONTENT_URI + "/parse_progression"),
                    new String[]{"L.ISO", "COUNT(*)"},
                    "LP.STATUS = ? AND LP.LEVEL_ID = E._id AND E.PACK_ID = P._id AND P.LOCALE_ID = L._id",
                    new String[]{String.valueOf(Level.STATUS_RESOLVED)},
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        progression.put(
                                cursor.getString(cursor.getColumnIndexOrThrow("ISO")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("COUNT(*)")));
                    }
                }

                cursor.close();
            }

            return progression;
        }

        @Override
        protected void onPostExecute(ParseObject progression) {
            super.onPostExecute(progression);

            // The ACL built from the current user limits read and write to that user. Setting the
            // object on the user and saving the user stores the new progression with it.
            final ParseUser currentUser = ParseUser.getCurrentUser();

            progression.setACL(new ParseACL(currentUser));
            currentUser.put("progression", progression);
            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Closes the loader opened by fetchProgressionFromParse before reporting
                    // success or failure.
                    dismissLoader();

                    if (e == null) {
                        Toast.makeText(BaseActivity.this, getString(R.string.ntf_succeed_sync), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseActivity.this, getString(R.string.ntf_failed_sync), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Entry point of the pull. With a logged-in user and sync not blocked, it shows a loader and
     * then takes one of two paths. If the user already has a progression, it is fetched and merged
     * by UpdateLocaleProgressionTask. If not, CreateProgressionTask builds one from local data.
     * The fetch-error, merge and create paths each end by dismissing the loader.
     */
    protected void fetchProgressionFromParse() {
        final ParseUser currentUser = ParseUser.getCurrentUser();

        if (currentUser != null && !mBlockSynchroProgression) {
            displayLoader(getString(R.string.ntf_pending_sync), false);

            ParseObject progression = currentUser.getParseObject("progression");
            if (progression != null) {
                progression.fetchInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject progression, ParseException e) {
                        if (e == null && progression != null) {
                            new UpdateLocaleProgressionTask().execute(progression);
                        } else {
                            dismissLoader();
                        }
                    }
                });
            } else {
                new CreateProgressionTask().execute();
            }
        } else {
            // Without a user, or while blocked, the one-shot block flag is cleared so the next
            // call syncs normally.
            if (mBlockSynchroProgression) {
                mBlockSynchroProgression = false;
            }
        }
    }

    /**
     * Empty hook that subclasses override to refresh screens after a merge;
     * UpdateLocaleProgressionTask.onPostExecute calls it when the merge returns true.
     */
    protected void updateUIAfterFecthProgression() {
    }

    /**
     * Merges server progression into the local database. Only locales that have a server count
     * above the local count, or with no local count at all, are processed. For each of those, the
     * task marks the missing levels resolved, rewrites pack statuses and bulk-inserts the rows.
     */
    private class UpdateLocaleProgressionTask extends AsyncTask<ParseObject, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ParseObject... parseObjects) {
            ParseObject progression = parseObjects[0];

            ArrayList<Locale> localeArrayList = null;
            HashMap<String, Integer> mapIsoProgression = null;
            ArrayList<ContentValues> contentValuesPackProgressionList;
            ArrayList<ContentValues> contentValuesLevelProgressionList;
            Cursor data;

            if (progression != null) {

                // Nombre de niveaux résolus localement par locale
                data = getContentResolver().query(
                        Uri.parse(WAPContract.BASE_CONTENT_URI + "/parse_progression"),
                        new String[]{"L.ISO", "COUNT(*)"},
                        "LP.STATUS = ? AND LP.LEVEL_ID = E._id AND E.PACK_ID = P._id AND P.LOCALE_ID = L._id",
                        new String[]{String.valueOf(Level.STATUS_RESOLVED)},
                        null);

                if (data != null) {
                    if (data.getCount() > 0) {
                        // Local resolved counts by ISO; the map stays null when no level is
                        // resolved in any locale.
                        mapIsoProgression = new HashMap<>(data.getCount());
                        while (data.moveToNext()) {
                            mapIsoProgression.put(data.getString(data.getColumnIndexOrThrow("ISO")), data.getInt(data.getColumnIndexOrThrow("COUNT(*)")));
                        }
                    }

                    data.close();
                }

                // Récupération de la liste des locales
                data = getContentResolver().query(
                        Uri.parse(WAPContract.BASE_CONTENT_URI + "/locale"),
                        null,
                        null,
                        null,
                        "POSITION ASC");

                // Locales come back in POSITION order. With none, nothing is written, but the task
                // still returns true.
                if (data != null) {
                    if (data.getCount() > 0) {
                        localeArrayList = new ArrayList<>(data.getCount());
                        while (data.moveToNext()) {
                            localeArrayList.add(new Locale(
                                    data.getInt(data.getColumnIndexOrThrow("_id")),
                                    data.getString(data.getColumnIndexOrThrow("ISO")),
                                    data.getString(data.getColumnIndexOrThrow("LANGUAGE"))));
                        }
                    }
                    data.close();
                }

                if (localeArrayList != null) {
                    contentValuesPackProgressionList = new ArrayList<>();
                    contentValuesLevelProgressionList = new ArrayList<>();

                    for (Locale locale : localeArrayList) {
                        // A locale qualifies when the server has a count for it and either no
                        // local count exists or the server count is larger. For example, server 7
                        // with local 3 qualifies, while server 3 with local 7, or equal counts,
                        // are skipped. Short-circuit order keeps containsKey from running on a
                        // null map.
                        if (progression.has(locale.getIso()) &&
                                (mapIsoProgression == null || !mapIsoProgression.containsKey(locale.getIso())) ||
                                (progression.has(locale.getIso()) &&
                                        mapIsoProgression.containsKey(locale.getIso()) &&
                                        progression.getInt(locale.getIso()) > mapIsoProgression.get(locale.getIso()))) {

                            AppLog.d("[SAVE] update progression for locale \""+locale.getIso()+"\" - count find grid: "+progression.getInt(locale.getIso()));

                            // A missing local entry counts as zero resolved levels.
                            int countLocalLevelResolved = 0;
                            int countDistantLevelResolved = 0;

                            // Récupération du nombre de niveaux résolus localement
                            if (mapIsoProgression != null && mapIsoProgression.containsKey(locale.getIso())) {
                                countLocalLevelResolved = mapIsoProgression.get(locale.getIso());
                            }

                            // Récupération du nombre de niveaux résolus à distance
                            if (progression != null && progression.has(locale.getIso())) {
                                countDistantLevelResolved = progression.getInt(locale.getIso());
                            }

                            // Récupération de la liste des packs / niveaux pour mettre à jour la progression
                            data = getContentResolver().query(
                                    Uri.parse(WAPContract.BASE_CONTENT_URI + "/level"),
                                    new String[]{"E._id", "E.POSITION", "E.PACK_ID"},
                                    "E.PACK_ID = P._id AND P.LOCALE_ID = ?",
                                    new String[]{String.valueOf(locale.getId())},
                                    "E.POSITION ASC");

                            // The locale's levels come in E.POSITION order. The walk treats the
                            // first countLocalLevelResolved rows as already resolved and the rows
                            // up to countDistantLevelResolved as newly resolved.
                            if (data != null) {
                                if (data.getCount() > 0) {
                                    int index = 0;

                                    ContentValues c;
                                    // Stays -1 only until the index reaches
                                    // countLocalLevelResolved, where the first real pack id
                                    // replaces it.
                                    int tmpIdPackLastLevelResolved = -1;
                                    while (data.moveToNext()) {

                                        // Worked example, local 3 and server 7. At index 3, the
                                        // fourth level's pack is recorded as uncompleted and
                                        // becomes the tracked pack. Indexes 3 to 6 each add a
                                        // resolved level row. At index 7, the pack-change check
                                        // runs once more and the loop stops.
                                        if (index == countLocalLevelResolved) {
                                            tmpIdPackLastLevelResolved = data.getInt(data.getColumnIndexOrThrow("PACK_ID"));

                                            c = new ContentValues(2);
                                            c.put("PACK_ID", tmpIdPackLastLevelResolved);
                                            c.put("STATUS", Pack.STATUS_UNCOMPLETED);
                                            contentValuesPackProgressionList.add(c);
                                        }

                                        if (index >= countLocalLevelResolved && index < countDistantLevelResolved) {
                                            c = new ContentValues(2);
                                            c.put("LEVEL_ID", data.getInt(data.getColumnIndexOrThrow("_id")));
                                            c.put("STATUS", Level.STATUS_RESOLVED);
                                            contentValuesLevelProgressionList.add(c);

                                            // A newly resolved level in a different pack means the
                                            // tracked pack is finished: it is marked completed,
                                            // and the new pack becomes the tracked, uncompleted
                                            // one.
                                            if (tmpIdPackLastLevelResolved != data.getInt(data.getColumnIndexOrThrow("PACK_ID"))) {

                                                c = new ContentValues(2);
                                                c.put("PACK_ID", tmpIdPackLastLevelResolved);
                                                c.put("STATUS", Pack.STATUS_COMPLETED);
                                                contentValuesPackProgressionList.add(c);

                                                c = new ContentValues(2);
                                                c.put("PACK_ID", data.getInt(data.getColumnIndexOrThrow("PACK_ID")));
                                                c.put("STATUS", Pack.STATUS_UNCOMPLETED);
                                                contentValuesPackProgressionList.add(c);

                                                tmpIdPackLastLevelResolved = data.getInt(data.getColumnIndexOrThrow("PACK_ID"));

                                            }
                                        } else if (index == countDistantLevelResolved) {
                                            // The row just past the last newly resolved level. If
                                            // it opens a new pack, the tracked pack is marked
                                            // completed and this one uncompleted; the loop ends
                                            // here either way.
                                            if (tmpIdPackLastLevelResolved != data.getInt(data.getColumnIndexOrThrow("PACK_ID"))) {
                                                c = new ContentValues(2);
                                                c.put("PACK_ID", tmpIdPackLastLevelResolved);
                                                c.put("STATUS", Pack.STATUS_COMPLETED);
                                                contentValuesPackProgressionList.add(c);

                                                c = new ContentValues(2);
                                                c.put("PACK_ID", data.getInt(data.getColumnIndexOrThrow("PACK_ID")));
                                                c.put("STATUS", Pack.STATUS_UNCOMPLETED);
                                                contentValuesPackProgressionList.add(c);
                                            }
                                            break;
                                        }

                                        index++;
                                    }
                                }

                                data.close();
                            }
                        }
                    }

                    // The lists are converted to arrays for bulkInsert. Pack rows are written
                    // before level rows, and with no qualifying locale both arrays are empty.
                    ContentValues[] contentValuesPackProgressionArray = new ContentValues[contentValuesPackProgressionList.size()];
                    contentValuesPackProgressionList.toArray(contentValuesPackProgressionArray);

                    ContentValues[] contentValuesLevelProgressionArray = new ContentValues[contentValuesLevelProgressionList.size()];
                    contentValuesLevelProgressionList.toArray(contentValuesLevelProgressionArray);

                    // Writes go through the application-wide content resolver rather than this
                    // activity's.
                    AppController.getInstance().getContentResolver().bulkInsert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_progression"), contentValuesPackProgressionArray);
                    AppController.getInstance().getContentResolver().bulkInsert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), contentValuesLevelProgressionArray);
                }

                // True whenever a progression object was passed in, even if nothing was written;
                // false only for null input.
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The loader is dismissed in every case, and the subclass refresh hook runs only on
            // true.
            dismissLoader();

            if (aBoolean) {
                updateUIAfterFecthProgression();
            }
        }
    }

    /**
     * Push side of the sync, run on a plain thread. It only updates an existing progression
     * object; a user without one gets one from CreateProgressionTask on the next fetch. The save
     * starts without a callback, so failures are not reported.
     */
    protected void saveProgressionOnParse() {
        Thread saveProgressionOnParseThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ParseUser currentUser = ParseUser.getCurrentUser();
                if (currentUser != null && currentUser.getParseObject("progression") != null) {
                    ParseObject progression = currentUser.getParseObject("progression");

                    Cursor data = getContentResolver().query(
                            Uri.parse(WAPContract.BASE_CONTENT_URI + "/parse_progression"),
                            new String[]{"L.ISO", "COUNT(*)"},
                            "LP.STATUS = ? AND LP.LEVEL_ID = E._id AND E.PACK_ID = P._id AND P.LOCALE_ID = L._id",
                            new String[]{String.valueOf(Level.STATUS_RESOLVED)},
                            null);

                    // Each returned ISO key is overwritten with its local count. Locales missing
                    // from the query result keep whatever value the object already holds.
                    if (data != null) {
                        if (data.getCount() > 0) {
                            while (data.moveToNext()) {
                                progression.put(
                                        data.getString(data.getColumnIndexOrThrow("ISO")),
                                        data.getInt(data.getColumnIndexOrThrow("COUNT(*)")));
                            }
                        }

                        data.close();
                    }

                    progression.saveInBackground();
                }
            }
        });
        saveProgressionOnParseThread.start();
    }

    /*****************************************
     * SOCIAL
     *****************************************/

    protected void rateApp() {
        // Opens the store page of this app's own package.
        String appPackageName = getPackageName();
        launchStore(appPackageName);
    }

    /**
     * Tries the store app's market scheme first. When no activity handles it,
     * ActivityNotFoundException triggers the fallback to the store's web page over http.
     */
    protected void launchStore(String appPackageName) {
        try {
            startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)),
                    GOOGLE_PLAY_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)),
                    GOOGLE_PLAY_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when the package is installed and its launch intent was started;
     * launchAppOrStore uses false to open the store page instead.
     */
    protected boolean launchApp(String packageApp) {
        if (AppUtils.isAppInstalled(this, packageApp)) {
            Intent launchAppIntent = getPackageManager().getLaunchIntentForPackage(packageApp);
            startActivity(launchAppIntent);
            return true;
        }

        return false;
    }

    protected void launchAppOrStore(String packageApp) {
        if (!launchApp(packageApp)) {
            launchStore(packageApp);
        }
    }

    /**
     * Builds a mailto SENDTO intent. A null address becomes an empty recipient, and the subject
     * and body are added only when non-empty. The body is parsed as HTML, and an optional
     * attachment URI goes into EXTRA_STREAM. Without a mail app the error is printed and nothing
     * opens.
     */
    public void sendMail(String addrTo, String subject, String message, Uri uriFile) {
        if (addrTo == null) {
            addrTo = "";
        }
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", addrTo, null));

        if (subject != null && !"".equalsIgnoreCase(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (message != null && !"".equalsIgnoreCase(message)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        }

        if (uriFile != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
        }

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a Facebook access token, it registers a login callback and starts a login. On
     * success the same method runs again, this time reaching the share branch. With a token, it
     * builds link content, adding the image only when imageURL is non-null. The share dialog is
     * shown only if it can display that content. A successful share goes to onFacebookShareSuccess
     * with the reward arguments.
     */
    public void postOnFacebook(final String contentURL,
                               final String imageURL,
                               final String contentTitle,
                               final String contentDescription,
                               final String ref,
                               final boolean isRewardedShare, final int valueReward) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (loginResult.getAccessToken() != null) {
                        postOnFacebook(contentURL, imageURL, contentTitle, contentDescription, ref, isRewardedShare, valueReward);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(this, null);
        } else {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentURL))
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setRef(ref);
            if (imageURL != null) {
                builder.setImageUrl(Uri.parse(imageURL));
            }
            ShareLinkContent content = builder.build();

            if (mShareDialog.canShow(content)) {
                // A share callback is registered on each call, bound to that call's reward
                // arguments. Cancel is only logged and errors are ignored.
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        onFacebookShareSuccess(isRewardedShare, valueReward);
                    }

                    @Override
                    public void onCancel() {
                        AppLog.d("onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

                mShareDialog.show(content);
            }
        }
    }

    /**
     * Unrewarded variant: passes false and a zero reward.
     */
    public void postOnFacebook(final String contentURL,
                               final String imageURL,
                               final String contentTitle,
                               final String contentDescription,
                               final String ref) {
        postOnFacebook(contentURL, imageURL, contentTitle, contentDescription, ref, false, 0);
    }

    /**
     * Downloads the image while a cancelable loader is shown, saves it to external storage, and
     * opens the tweet composer with text, image and link. If saving fails or the download errors,
     * the composer opens with text and link only. The reward settings are stored only after the
     * composer has been started, and are consumed in onActivityResult.
     */
    public void postOnTwitter(final String contentURL,
                              final String imageURL,
                              final String tweet,
                              final boolean isRewardedShare, final int valueReward) {
        // A new Volley request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(BaseActivity.this);
        ImageRequest imageRequest = new ImageRequest(imageURL, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                dismissLoader();

                // The same fixed file path is overwritten on every share.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/twitter_img.jpg");
                try {
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    // PNG compression is lossless, so the quality argument of 75 has no effect.
                    response.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                    ostream.close();

                    TweetComposer.Builder builder = new TweetComposer.Builder(BaseActivity.this)
                            .text(tweet)
                            .image(Uri.fromFile(file))
                            .url(new URL(contentURL));

                    Intent tweetComposerIntent = builder.createIntent();
                    startActivityForResult(tweetComposerIntent, TWITTER_REQUEST_CODE);

                    mIsRewardedTwitterShare = isRewardedShare;
                    mValueRewardTwitterShare = valueReward;
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        TweetComposer.Builder builder = new TweetComposer.Builder(BaseActivity.this)
                                .text(tweet)
                                .url(new URL(contentURL));

                        Intent tweetComposerIntent = builder.createIntent();
                        startActivityForResult(tweetComposerIntent, TWITTER_REQUEST_CODE);

                        mIsRewardedTwitterShare = isRewardedShare;
                        mValueRewardTwitterShare = valueReward;
                    } catch (MalformedURLException mue) {
                        mue.printStackTrace();
                    }
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoader();

                try {
                    TweetComposer.Builder builder = new TweetComposer.Builder(BaseActivity.this)
                            .text(tweet)
                            .url(new URL(contentURL));

                    Intent tweetComposerIntent = builder.createIntent();
                    startActivityForResult(tweetComposerIntent, TWITTER_REQUEST_CODE);

                    mIsRewardedTwitterShare = isRewardedShare;
                    mValueRewardTwitterShare = valueReward;
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                }
            }
        });

        displayLoader(true);

        requestQueue.add(imageRequest);
    }

    /**
     * When logged into VK, it opens the share dialog with the title as text and the description
     * and URL as the attachment link. With an imageURL, it first downloads the image under a
     * loader and attaches it, falling back to no image if the download fails. When not logged in,
     * it parks all arguments in the mVk fields and starts a login with sMyScope, and
     * onActivityResult replays this call after a successful login.
     */
    public void postOnVk(final String contentURL,
                         final String imageURL,
                         final String title,
                         final String description,
                         final boolean isRewardedShare, final int valueReward) {

        if (VKSdk.isLoggedIn()) {

            if (imageURL != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(BaseActivity.this);
                ImageRequest imageRequest = new ImageRequest(imageURL, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        dismissLoader();

                        VKShareDialog vkShareDialog = new VKShareDialog();
                        vkShareDialog.setText(title);
                        vkShareDialog.setAttachmentLink(description, contentURL);
                        vkShareDialog.setAttachmentImages(
                                new VKUploadImage[]{
                                        new VKUploadImage(response, VKImageParameters.pngImage())});
                        vkShareDialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                            @Override
                            public void onVkShareComplete(final int postId) {
                                AppLog.d("onVkShareComplete: " + postId);

                                // Completion credits through onShareVkSuccess with this call's
                                // reward arguments; cancel and error are only logged.
                                onShareVkSuccess(isRewardedShare, valueReward);
                            }

                            @Override
                            public void onVkShareCancel() {
                                AppLog.d("onVkShareCancel");
                            }

                            @Override
                            public void onVkShareError(VKError vkError) {
                                AppLog.d("onVkShareError");
                            }
                        });
                        // Shown through the support fragment manager under a fixed tag.
                        vkShareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
                    }
                }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoader();

                        VKShareDialog vkShareDialog = new VKShareDialog();
                        vkShareDialog.setText(title);
                        vkShareDialog.setAttachmentLink(description, contentURL);
                        vkShareDialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                            @Override
                            public void onVkShareComplete(final int postId) {
                                AppLog.d("onVkShareComplete: " + postId);

                                onShareVkSuccess(isRewardedShare, valueReward);
                            }

                            @Override
                            public void onVkShareCancel() {
                                AppLog.d("onVkShareCancel");
                            }

                            @Override
                            public void onVkShareError(VKError vkError) {
                                AppLog.d("onVkShareError");
                            }
                        });
                        vkShareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
                    }
                });

                displayLoader(true);
                requestQueue.add(imageRequest);
            } else {
                VKShareDialog vkShareDialog = new VKShareDialog();
                vkShareDialog.setText(title);
                vkShareDialog.setAttachmentLink(description, contentURL);
                vkShareDialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(final int postId) {
                        AppLog.d("onVkShareComplete: " + postId);

                        onShareVkSuccess(isRewardedShare, valueReward);
                    }

                    @Override
                    public void onVkShareCancel() {
                        AppLog.d("onVkShareCancel");
                    }

                    @Override
                    public void onVkShareError(VKError vkError) {
                        AppLog.d("onVkShareError");
                    }
                });
                vkShareDialog.show(getSupportFragmentManager(), "VK_SHARE_DIALOG");
            }
        } else {
            // Arguments are kept on the activity because the login result only arrives later, in
            // onActivityResult.
            mVkUrlLink = contentURL;
            mVkTitle = title;
            mVkDescription = description;
            mVkUrlImg = imageURL;
            mVkIsRewardedShare = isRewardedShare;
            mVkValueReward = valueReward;

            VKSdk.login(this, sMyScope);
        }
    }

    /**
     * Same crediting steps as the other share successes: credit the amount, count the rewarded
     * share, refresh the counters, then show a toast with the amount.
     */
    protected void onShareVkSuccess(boolean isRewardedShare, int valueReward) {
        if (isRewardedShare) {
            PlayerManager.creditIndication(valueReward);

            AppManager.addRewardedShare();

            updateIndicationsUI();

            Toast.makeText(this,
                    getString(R.string.ntf_facebook_succeed_reward_format, valueReward),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.ntf_facebook_succeed), Toast.LENGTH_SHORT).show();
        }
    }

    /*****************************************
     * GAME WALL CALLBACK
     *****************************************/

    @Override
    public void giveReward(Reward reward) {

        // The game wall reports rewards through this RewardInterface method. The virtual currency
        // amount is credited as indications and the counters refreshed.
        AppLog.d("[BEEE_7] Received reward: " + reward.getVirtualCurrencyAmount());

        PlayerManager.creditIndication(reward.getVirtualCurrencyAmount());

        updateIndicationsUI();
    }

    /**
     * Availability changes from the game wall are ignored in this class.
     */
    @Override
    public void onAvailableChange(boolean available) {

    }
}
