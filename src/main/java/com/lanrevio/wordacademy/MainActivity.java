/*
 * Runs the home screen. On creation it shows a loading indicator and starts a background data
 * thread, which reports back through a static Handler that holds the activity weakly. A good
 * result then triggers the progression query, the advertising-id upload and a cross-promo attempt.
 * The progression query runs through a CursorLoader, and its rows become a "pack - level" label
 * and a points total. Lifecycle events go to the data thread and the game wall, and returning from
 * the level chooser or settings runs the query again; a settings return also relabels the buttons
 * in the new language.
 */
package com.lanrevio.wordacademy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bee7.gamewall.GameWall;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.lanrevio.wordacademy.common.crosspromo.CrossPromo;
import com.lanrevio.wordacademy.common.crosspromo.CrossPromoManager;
import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.common.tag.TagsManager;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.dialog.CrossPromoDialog;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Locale;
import com.lanrevio.wordacademy.model.Pack;
import com.lanrevio.wordacademy.thread.DataThread;
import com.lanrevio.wordacademy.thread.SafeMemoryThread;
import com.lanrevio.wordacademy.utils.AppLog;
import com.lanrevio.wordacademy.utils.AppUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MainActivity extends InAppActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Preference flag set once the advertising id has been queued for saving on the Parse
     * installation; while it is true, saveAdvertisingId's thread does nothing.
     */
    private static final String PREF_ADVERTISING_ID_SAVED_ON_PARSE = "advertising_id_saved_on_parse";
    /**
     * Version code that last reported a conversion; the default of -1 makes the first run of any
     * version report.
     */
    private static final String PREF_LAST_RECORDED_VERSION_KEY = "last_recorded_app_version";

    /**
     * Id the progression CursorLoader is registered under with the support LoaderManager;
     * onCreateLoader accepts no other.
     */
    private static final int PROGRESSION_LOADER_ID = 1;

    private static final String TAG_DIALOG_CROSS_PROMO = "dialog_cross_promo";

    /**
     * These three views are looked up lazily on their first update and cached.
     */
    private TextView mCountIndicationsTextView;
    private TextView mPackLevelProgressionTextView;
    private TextView mPointsTextView;

    private DataThread mDataThread;
    private ThreadHandler mThreadHandler;

    private GameWall mGameWall;
    private static final String BEE7_API_KEY = "YOUR_BEE7_API_KEY";
    private static final String BEE7_VENDOR_ID = "";
    private static final String BEE7_VENDOR_KEY = "YOUR_BEE7_VENDOR_KEY";

    /**
     * True once a promo image load has started; the image error callback resets it so a later call
     * can try again.
     */
    private boolean mCrossPromoDisplayed;
    /**
     * Set by onActivityResult and consumed in onResumeFragments, so each return from a child
     * activity allows one cross-promo attempt.
     */
    private boolean mCanShowCrossPromo;
    private Button playButton;

    //Debugger View
    private ListView mDebugMenu;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ParseAnalytics.trackAppOpenedInBackground(getIntent());

        mGameWall = new GameWall(this, this, this, BEE7_API_KEY, BEE7_VENDOR_ID, true);

        onCreateDebug();

        playButton = (Button) findViewById(R.id.play_btn);
        // The handler must exist before startDataThread, because the data thread reports its
        // result through it.
        mThreadHandler = new ThreadHandler(this);

        startDataThread();

    }

    /**
     * Called from the handler only after the data thread reports new or already current data, so
     * the progression query and promo run against what that thread prepared.
     */
    protected void onCreateAfterDataThread() {
        updateProgressionUI();
        saveAdvertisingId();
        displayCrossPromo();
    }

    private void startDataThread() {
        AppLog.d("[DEBUG] startDataThread");
        // The loader stays up until the handler dismisses it on the thread's result.
        displayLoader(getString(R.string.ntf_loading_data), false);

        mDataThread = new DataThread(mThreadHandler);
        mDataThread.start();
    }

    private void updateProgressionUI() {
        // initLoader on first use; after that restartLoader forces a fresh query with the current
        // selection arguments, such as the locale id, which initLoader would not apply to an
        // existing loader.
        if (getSupportLoaderManager().<Cursor>getLoader(PROGRESSION_LOADER_ID) == null) {
            getSupportLoaderManager().initLoader(PROGRESSION_LOADER_ID, null, this);
        } else {
            getSupportLoaderManager().restartLoader(PROGRESSION_LOADER_ID, null, this);
        }
    }

    private void updatePackLevelProgressionTextView(String packName, int numLevel) {
        if (mPackLevelProgressionTextView == null)
            mPackLevelProgressionTextView = (TextView) findViewById(R.id.pack_level_progression_tv);

        // An empty pack name clears the label; otherwise, for example, "Animals" and 3 give
        // "Animals - 3".
        if (!packName.isEmpty()) {
            mPackLevelProgressionTextView.setText(String.format("%s - %d", packName, numLevel));
        } else {
            mPackLevelProgressionTextView.setText("");
        }
    }

    private void updatePointsTextView(int points) {
        if (mPointsTextView == null)
            mPointsTextView = (TextView) findViewById(R.id.points_tv);

        // Zero or negative totals show an empty label rather than "0".
        if (points > 0) {
            mPointsTextView.setText(String.format("%d", points));
        } else {
            mPointsTextView.setText("");
        }
    }

    private void displayCrossPromo() {
        if (!mCrossPromoDisplayed) {
            final CrossPromo crossPromo = CrossPromoManager.getCrossPromo();
            if (crossPromo != null) {
                mCrossPromoDisplayed = true;

                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                // Volley fetches the promo image, and the dialog is shown only once a bitmap
                // arrives; max width and height of 0 ask for no resizing.
                imageLoader.get(crossPromo.getUrlImage(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Showing the dialog can fail if the activity can no longer take fragment
                        // transactions; the error is printed and dropped.
                        try {
                            if (response.getBitmap() != null) {
                                CrossPromoDialog crossPromoDialog = CrossPromoDialog.newInstance(crossPromo);
                                crossPromoDialog.show(getSupportFragmentManager(), TAG_DIALOG_CROSS_PROMO);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mCrossPromoDisplayed = false;
                    }
                }, 0, 0);
            }
        }
    }

    private void updateCountIndications() {
        if (mCountIndicationsTextView == null)
            mCountIndicationsTextView = (TextView) findViewById(R.id.count_indications_tv);

        // The counter is visible only while a profile is selected, and visibility is changed only
        // when it differs.
        if (ProfileManager.profileIsSelected()) {
            if (mCountIndicationsTextView.getVisibility() != View.VISIBLE) {
                mCountIndicationsTextView.setVisibility(View.VISIBLE);
            }

            mCountIndicationsTextView.setText(String.valueOf(PlayerManager.getIndications()));
        } else {
            if (mCountIndicationsTextView.getVisibility() != View.GONE) {
                mCountIndicationsTextView.setVisibility(View.GONE);
            }
        }
    }

    private void saveAdvertisingId() {
        // getAdvertisingIdInfo is a blocking call, so the lookup and the save run on their own
        // thread.
        Thread saveAdvertisingIdThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AppController.prefsApp.getBoolean(PREF_ADVERTISING_ID_SAVED_ON_PARSE, false)) {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
                        String advertisingId = adInfo.getId();

                        // Save it into Parse database
                        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                        installation.put("advertisingId", advertisingId);
                        // saveEventually queues the save, and the flag is set right after, so the
                        // id is sent once per install; if the lookup throws, the flag stays false
                        // and the next launch tries again.
                        installation.saveEventually();

                        AppController.editorApp.putBoolean(PREF_ADVERTISING_ID_SAVED_ON_PARSE, true).commit();
                    } catch (IOException | GooglePlayServicesNotAvailableException exception) {
                    } catch (GooglePlayServicesRepairableException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        saveAdvertisingIdThread.start();
    }

    private void recordConversionTracking() {
        int currentAppVersion = AppUtils.getVersionCodeApp(this);
        // Example: running version 12 with 11 stored reports once and stores 12, so the next
        // onResume reports nothing.
        int lastRecordedAppVersion = AppController.prefsApp.getInt(PREF_LAST_RECORDED_VERSION_KEY, -1);

        if (currentAppVersion > lastRecordedAppVersion) {
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_ADWORDS_CONVERSION_ID", "YOUR_ADWORDS_CONVERSION_LABEL", "0.00", false);
            AppController.editorApp.putInt(PREF_LAST_RECORDED_VERSION_KEY, currentAppVersion).commit();
        }
    }

    @Override
    protected void updateUIAfterFecthProgression() {
        super.updateUIAfterFecthProgression();

        // After the base class has fetched progression, the local pack and points labels are
        // queried again.
        updateProgressionUI();
    }

    public void playOnClick(final View v) {
        Intent packIntent = new Intent(this, ChooseLevelActivity.class);
        // Returning from here reaches onActivityResult, which refreshes the progression labels.
        startActivityForResult(packIntent, MAIN_ACTIVITY_REQUEST_CODE);
    }

    public void settingsOnClick(View v) {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivityForResult(settingsIntent, SETTINGS_ACTIVITY_REQUEST_CODE);
    }

    public void storeOnClick(View v) {
        showStore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDataThread != null)
            mDataThread.onDestroy();

        // The game wall receives destroy, pause, resume, new intents and back presses from this
        // activity.
        mGameWall.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDataThread != null)
            mDataThread.onPause();

        mGameWall.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDataThread != null)
            mDataThread.onResume();

        mGameWall.resume();

        updateCountIndications();
        AppManager.setCurrentLocationHome();

        // Record the conversion tracking on Google Adwords
        recordConversionTracking();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        mGameWall.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The game wall gets the first chance to consume back; only if it declines does the
        // activity handle it.
        if (!mGameWall.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning child activity enables one cross-promo attempt, made later in
        // onResumeFragments.
        mCanShowCrossPromo = true;

        if (requestCode == MAIN_ACTIVITY_REQUEST_CODE) {
            updateProgressionUI();
        } else if (requestCode == SETTINGS_ACTIVITY_REQUEST_CODE) {
            if (SettingsManager.getLocaleSelected() != null) {
                Locale localizationSelected = SettingsManager.getLocaleSelected();
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Only the language is replaced, with the selected locale's ISO code; the current
                // country is kept.
                conf.locale = new java.util.Locale(localizationSelected.getIso(), conf.locale.getCountry());
                res.updateConfiguration(conf, dm);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // A separate Resources built from the updated configuration lets the button labels be
                // read in the new language right away.
                Resources resources = new Resources(getAssets(), metrics, conf);

                playButton.setText(resources.getString(R.string.home_btn_play));
                ((Button) findViewById(R.id.settings_btn)).setText(resources.getString(R.string.home_btn_settings));
                ((Button) findViewById(R.id.store_btn)).setText(resources.getString(R.string.popup_indications_lbl_title));

                // The query's selection uses the selected locale id, so running it again shows the
                // new locale's packs.
                updateProgressionUI();
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The promo is attempted here rather than in onActivityResult so that the dialog fragment
        // is shown once fragments have resumed.
        if (mCanShowCrossPromo) {
            displayCrossPromo();
            mCanShowCrossPromo = false;
        }
    }

    @Override
    public void updateIndicationsUI() {
        super.updateIndicationsUI();

        updateCountIndications();
    }

    // LOADER CALLBACK
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            // Columns: pack id, name, points per level, position, resolved levels in the pack and
            // total levels in the pack. Rows are the selected locale's packs whose progression
            // status is at least uncompleted, in ascending id, so the last row is the highest-id
            // such pack.
            case PROGRESSION_LOADER_ID:
                // Arguments: resolved level status, selected locale id, minimum pack progression status
                return new CursorLoader(MainActivity.this,
                        Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_level_progression"),
                        new String[]{"P._id", "NAME", "POINTS", "POSITION",
                                "(SELECT COUNT(*) FROM LEVEL E, LEVEL_PROGRESSION LP WHERE LP.LEVEL_ID = E._id AND LP.STATUS = ? AND E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK_RESOLVED",
                                "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"},
                        "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id",
                        new String[]{String.valueOf(Level.STATUS_RESOLVED), String.valueOf(SettingsManager.getLocaleSelected().getId()), String.valueOf(Pack.STATUS_UNCOMPLETED)},
                        "P._id ASC");
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor clears both labels.
        if (data != null && data.getCount() != 0) {
            String lastPackNameUnlocked = "";
            int countLevelResolvedForTheLastPackUnlocked = 0;
            int maxCountLevelInLastPackUnlocked = 0;
            int totalPointsWin = 0;

            // The loader hands the same cursor over again when the screen comes back, so reading
            // starts before the first row each time.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // Each pack adds its per-level points times its resolved levels; for example, 10
                // points with 4 resolved adds 40.
                totalPointsWin += (data.getInt(data.getColumnIndexOrThrow("POINTS")) * data.getInt(data.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK_RESOLVED")));
                // Only the last row sets the label, and adding 1 to its resolved count gives the
                // level number to show next.
                if (data.isLast()) {
                    lastPackNameUnlocked = data.getString(data.getColumnIndexOrThrow("NAME"));
                    countLevelResolvedForTheLastPackUnlocked = data.getInt(data.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK_RESOLVED")) + 1;
                    maxCountLevelInLastPackUnlocked = data.getInt(data.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK"));
                }
            }

            // Clamp to the pack size: a 20-level pack with all 20 resolved gives 21, which becomes
            // 20.
            if (countLevelResolvedForTheLastPackUnlocked > maxCountLevelInLastPackUnlocked)
                countLevelResolvedForTheLastPackUnlocked = maxCountLevelInLastPackUnlocked;

            updatePackLevelProgressionTextView(lastPackNameUnlocked, countLevelResolvedForTheLastPackUnlocked);
            updatePointsTextView(totalPointsWin);
        } else {
            updatePackLevelProgressionTextView("", 0);
            updatePointsTextView(0);
        }
    }

    /**
     * Nothing to release, since the cursor is never kept outside onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Static, holding the activity weakly, so a pending message does not keep a destroyed activity
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class ThreadHandler extends Handler {
        private WeakReference<MainActivity> mActivity;

        public ThreadHandler(MainActivity context) {
            mActivity = new WeakReference<MainActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final MainActivity activity = mActivity.get();
            if (activity != null) {
                Bundle data = msg.getData();
                // The sending thread puts its id in the message bundle under the shared key.
                int threadId = data.getInt(SafeMemoryThread.ThreadId.KEY_THREAD_ID);

                // Only the data thread is expected. Any other id throws.
                switch (threadId) {
                    case SafeMemoryThread.ThreadId.DATA:
                        AppLog.d("[CALLBACK DATA THREAD]");
                        // The loader is dismissed for every data result, including errors.
                        activity.dismissLoader();

                        int result = data.getInt(DataThread.KEY_RESULT_DATA);

                        if (result == DataThread.STATE_RESULT_DATA_OK) {
                            AppLog.d("Data up to date");
                            // Tags are force-downloaded only after a fresh data update; the
                            // already-up-to-date branch skips this.
                            TagsManager.forceDownloadTags();
                            activity.onCreateAfterDataThread();
                        } else if (result == DataThread.STATE_RESULT_DATA_ALREADY_UP_TO_DATE) {
                            AppLog.d("Data already up to date");
                            activity.onCreateAfterDataThread();
                        } else if (result == DataThread.STATE_RESULT_DATA_ERROR) {
                            AppLog.d("Data error");

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            alertDialog.setMessage(activity.getString(R.string.ntf_error_loading_data));
                            // The dialog cannot be cancelled and its only button finishes the
                            // activity, so the screen never goes on without its data.
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton(activity.getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    activity.finish();
                                }
                            });
                            alertDialog.create().show();
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException("Unknown thread id: " + threadId);
                }
            }
        }
    }

    /**
     * The debug drawer is locked closed, so it cannot be swiped open.
     */
    private void onCreateDebug() {
        mDebugMenu = (ListView) findViewById(R.id.debug_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDebugMenu);
    }
}
