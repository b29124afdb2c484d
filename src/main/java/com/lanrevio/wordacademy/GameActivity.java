/*
 * Runs one play session: it hosts the game fragment for the pack and level passed in the intent.
 * When a level is solved, it reads pack progress through the content provider to work out the
 * score. It then chains animations: collapse the top panel, count the points up, show the
 * unlocked-pack screen, re-expand the panel and start the next level. It also ties a rewarded ad
 * session and the game wall to the activity lifecycle, and shows the help, rate, tutorial and
 * solution dialogs. mGame, mLevelIsAlreadyResolved and the top panel's layout params are shared by
 * all these steps, and setupUI must run once after the first layout before any level-solved
 * callback uses the views it binds.
 */
package com.lanrevio.wordacademy;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bee7.gamewall.GameWall;
import com.bee7.sdk.advertiser.Advertiser;
import com.bee7.sdk.advertiser.DefaultAdvertiser;
import com.bee7.sdk.advertiser.RewardedSessionException;
import com.bee7.sdk.common.ClaimRewardException;
import com.bee7.sdk.common.Reward;
import com.bee7.sdk.common.task.TaskFeedback;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.dialog.HelpBlockedDialog;
import com.lanrevio.wordacademy.dialog.HelpDialog;
import com.lanrevio.wordacademy.dialog.RateDialog;
import com.lanrevio.wordacademy.dialog.SolutionDialog;
import com.lanrevio.wordacademy.dialog.TutoDialog;
import com.lanrevio.wordacademy.fragment.GameFragment;
import com.lanrevio.wordacademy.fragment.OrderTutoFragment;
import com.lanrevio.wordacademy.fragment.UnlockedPackFragment;
import com.lanrevio.wordacademy.interfaces.HelpDialogListener;
import com.lanrevio.wordacademy.interfaces.OrderTutoFragmentCallback;
import com.lanrevio.wordacademy.interfaces.RateDialogListener;
import com.lanrevio.wordacademy.interfaces.UnlockPackFragmentCallback;
import com.lanrevio.wordacademy.manager.AppEventFacebookManager;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.RateManager;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.manager.SoundManager;
import com.lanrevio.wordacademy.model.Game;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;
import com.lanrevio.wordacademy.utils.AppLog;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Acts as the callback target for the game fragment, the unlocked-pack and order-tutorial
 * fragments and the dialogs. The game fragment is never stored in a field; each method looks it up
 * again by tag and does nothing when the lookup returns null.
 */
public class GameActivity extends InAppActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        GameFragment.OnGameFragmentCallback,
        UnlockPackFragmentCallback,
        RateDialogListener,
        OrderTutoFragmentCallback,
        HelpDialogListener {
    /**
     * Tags under which fragments and dialogs are added. Lookups with findFragmentByTag only work
     * if they use the same tag that was used when adding.
     */
    private static final String TAG_GAME_FRAGMENT = "game_fragment";
    private static final String TAG_UNLOCKED_PACK_FRAGMENT = "unlocked_pack_fragment";
    private static final String TAG_TUTO_FRAGMENT = "tuto_fragment";
    private static final String TAG_RATE_DIALOG = "rate_dialog";
    private static final String TAG_HELP_DIALOG = "help_dialog_fragment";
    private static final String TAG_ORDER_TUTO_FRAGMENT = "order_tuto_fragment";
    private static final String TAG_HELP_BLOCKED_FRAGMENT = "help_blocked_dialog_fragment";
    /**
     * Public so that code outside this class can find the solution dialog by the same tag.
     */
    public static final String TAG_SOLUTION_FRAGMENT = "solution_dialog_fragment";

    /**
     * Base delay in milliseconds for the transition animations. It is doubled to 800 for an
     * already solved level, and the panel collapse waits 400 + 100 = 500.
     */
    public static final int DELAY_BEFORE_TRANSITION = 400;

    /**
     * Both extras are required; onCreate throws if either one is missing.
     */
    public static final String KEY_NUM_LEVEL = "num_level";
    public static final String KEY_PACK = "pack";

    /**
     * Preference flag that is set to true the first time the tutorial is scheduled, so it is shown
     * automatically only once.
     */
    public static final String PREF_DISPLAY_POPUP_FIRST_TIME = "display_popup_first_time";

    private View mBackgroundRl;
    private TextView mPointsTextView;
    private TextView mWinPointsTextView;
    private View mWinLevelRl;
    private View mTopBackgroundFl;

    /**
     * One shared params object for the top panel. setupUI sets its first height, and both height
     * animators write into it on every frame.
     */
    private RelativeLayout.LayoutParams mTopBackgroundLayoutParams;

    /**
     * Built from the intent extras. After the activity is recreated it is replaced by the game
     * held by the restored fragment, which may have moved on to another level.
     */
    private Game mGame;
    /**
     * Whether the current level was already solved before this play. It chooses between counting
     * points up and the "already found" path, and it doubles the transition delays. It is read
     * again only after a new level has started.
     */
    private boolean mLevelIsAlreadyResolved;


    private static final String BEE7_API_KEY = "YOUR_BEE7_API_KEY";
    private static final String BEE7_API_KEY_ADVERTISER = "YOUR_BEE7_ADVERTISER_API_KEY";
    private static final String BEE7_VENDOR_ID = "";
    private static final String BEE7_VENDOR_KEY = "YOUR_BEE7_VENDOR_KEY";
    private GameWall mGameWall;
    private Advertiser mAdvertiser;
    /**
     * Filled in by the background lookup; the advertiser is configured with these values only
     * after they arrive.
     */
    private String advertisingId;
    private boolean advertisingOptOut;


    //region LifeCycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        //region INIT BEE7
        startRetrieveAdvertisingIdAndAdvertiser();
        // Created right after the background lookup is started. The lookup's onPostExecute is
        // posted to the main thread, so it cannot run before onCreate returns, and mAdvertiser is
        // therefore set when startAdvertiser uses it.
        mAdvertiser = new DefaultAdvertiser();
        // The game wall receives the activity three times. Its resume, pause, destroy, new-intent
        // and back-press hooks are forwarded from the matching lifecycle methods below.
        mGameWall = new GameWall(this, this, this, BEE7_API_KEY, BEE7_VENDOR_ID, true);
        //endregion

        if (getIntent().getExtras().containsKey(KEY_PACK) && getIntent().getExtras().containsKey(KEY_NUM_LEVEL)) {
            Pack pack = getIntent().getExtras().getParcelable(KEY_PACK);
            mGame = new Game(pack, getIntent().getExtras().getInt(KEY_NUM_LEVEL));
        } else {
            throw new IllegalStateException("No extra pack and level");
        }

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment itself, so the else branch takes its game instead of adding a
        // second copy.
        if (savedInstanceState == null && findViewById(R.id.root_fl) != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentByTag(TAG_GAME_FRAGMENT);
            if (gameFragment == null) {
                gameFragment = new GameFragment();
                Bundle args = new Bundle(1);
                args.putParcelable("game", mGame);
                gameFragment.setArguments(args);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.game_fl, gameFragment, TAG_GAME_FRAGMENT);
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, at the cost of not recording it in that state.
            fragmentTransaction.commitAllowingStateLoss();
            // The tutorial check runs only on a fresh start, not after recreation.
            displayTutoForTheFirstTime();
        } else {
            GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
            if (gameFragment != null) {
                mGame = gameFragment.getGame();
            }
        }
        // The level index from mGame is used as a position in the pack's level list.
        mLevelIsAlreadyResolved = (mGame.getPack().getLevels().get(mGame.getNumLevel())).isResolved();

        mBackgroundRl = findViewById(R.id.background_rl);
        // Registered so that setupUI runs once real view heights are known; onGlobalLayout removes
        // the listener after its first call.
        ViewTreeObserver vto = mBackgroundRl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    /**
     * The advertising ID lookup blocks, so it runs in an AsyncTask's background method. The result
     * is handled on the main thread. If the lookup fails it returns null, and then startAdvertiser
     * is never called.
     */
    private void startRetrieveAdvertisingIdAndAdvertiser() {
        AsyncTask<Void, Void, AdvertisingIdClient.Info> retriever = new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            @Override
            protected AdvertisingIdClient.Info doInBackground(Void... voids) {
                return retrieveAdvertisingInfo();
            }

            @Override
            protected void onPostExecute(AdvertisingIdClient.Info advertisingInfo) {
                if (advertisingInfo != null) {
                    AppLog.d("[BEE_7] Retrieved advertising ID: " + advertisingInfo.getId());
                    GameActivity.this.advertisingId = advertisingInfo.getId();
                    GameActivity.this.advertisingOptOut = advertisingInfo.isLimitAdTrackingEnabled();
                    AppLog.d("[BEE_7] we have advertiser pending so we start it now that we have advertisingId");
                    startAdvertiser();
                }
            }
        };
        retriever.execute();
    }

    /**
     * Each of the three caught failures is printed and leaves the result null.
     */
    private AdvertisingIdClient.Info retrieveAdvertisingInfo() {
        AppLog.d("[BEE_7] retrieveAdvertisingIdAndStartPublisher()");
        AdvertisingIdClient.Info advertisingInfo = null;
        StringBuilder errorMsg = new StringBuilder(0);
        try {
            advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        }
        catch (IOException e) {
            errorMsg.append("Cannot retrieve advertising ID: Google Play services too old");
            e.printStackTrace();
        }
        catch (GooglePlayServicesNotAvailableException e) {
            errorMsg.append("Cannot retrieve advertising ID: Google Play services unavailable");
            e.printStackTrace();
        }
        catch (GooglePlayServicesRepairableException e) {
            errorMsg.append("Cannot retrieve advertising ID: Google Play services temporarily unavailable");
            e.printStackTrace();
        }
        return advertisingInfo;
    }

    /**
     * The advertiser is given its context, key, advertising ID, opt-out flag and test vendor id
     * before start is called. When start finishes with true, reward 0 is read and a rewarded
     * session is opened or resumed.
     */
    private void startAdvertiser() {
        AppLog.d("[BEE_7] startAdvertiser(advertisingId=" + advertisingId + ")");
        mAdvertiser.setContext(this);
        mAdvertiser.setApiKey(BEE7_API_KEY_ADVERTISER);
        mAdvertiser.setAdvertisingId(advertisingId);
        mAdvertiser.setAdvertisingOptOut(advertisingOptOut); // true if user has opted out of interest-based ad tracking
        mAdvertiser.setTestVendorId(BEE7_VENDOR_ID); // test vendor id to get test rewards
        mAdvertiser.start(new TaskFeedback<Boolean>() {
            @Override
            public void onStart() {
                AppLog.d("[BEE_7] Starting...");
            }

            @Override
            public void onResults(Boolean result) {
            }

            @Override
            public void onFinish(Boolean result) {
                AppLog.d("[BEE_7] Started - enabled=" + result);
                // result is a Boolean unboxed here, so a null result would throw.
                if (result) {
                    Reward reward = mAdvertiser.getVirtualReward(0);
                    reward.getIconUrl(Reward.IconUrlSize.LARGE);
                    reward.getVirtualCurrencyIconUrl(Reward.IconUrlSize.LARGE);
                    try {
                        mAdvertiser.startOrResumeRewardedSession();
                    } catch (RewardedSessionException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Asks the advertiser to pay out its reward. The feedback callbacks do nothing, and a
     * ClaimRewardException is only logged.
     */
    private void claim() {
        TaskFeedback<Reward> feedback =  new TaskFeedback<Reward>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResults(Reward results) {
            }

            @Override
            public void onFinish(Reward result) {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onCancel() {
            }
        };
        try {
            mAdvertiser.claimReward(feedback);
        } catch (ClaimRewardException e) {
            Log.e("[BEE_7]", "Cannot claim", e);
        }
    }

    /**
     * Binds the score views and sizes the top panel. Example: background 1000 px, header 100,
     * footer 150, spacing 10 gives 740 available; the panel height is round(0.75 × 740 + 100) =
     * 655.
     */
    private void setupUI() {
        mPointsTextView = (TextView) findViewById(R.id.points_tv);
        mWinPointsTextView = (TextView) findViewById(R.id.win_points_tv);
        mWinLevelRl = findViewById(R.id.win_level_rl);

        // The win view starts at zero scale so that animateDisplayWinView grows it from nothing.
        ViewHelper.setScaleX(mWinLevelRl, 0);
        ViewHelper.setScaleY(mWinLevelRl, 0);

        mTopBackgroundFl = findViewById(R.id.top_background_fl);

        float heightAvailable = mBackgroundRl.getHeight() - getResources().getDimension(R.dimen.header_height_game)
                - getResources().getDimension(R.dimen.game_height_footer_btn)
                - getResources().getDimension(R.dimen.spacing_10);

        // Only the height field of this params object is set here. The animators later push the
        // same object back with setLayoutParams.
        mTopBackgroundLayoutParams = (RelativeLayout.LayoutParams) mTopBackgroundFl.getLayoutParams();

        mTopBackgroundLayoutParams.height = Math.round((0.75f * heightAvailable) + getResources().getDimension(R.dimen.header_height_game));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGame != null) {
            // The pack position is passed plus one, while the level position is passed as it is.
            AppManager.setCurrentLocation(mGame.getPack().getPosition() + 1, mGame.getLevel().getPosition());
        }
        mGameWall.resume();
        mAdvertiser.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameWall.pause();
        // The rewarded session is paused only when the advertiser reports it is enabled, and
        // before the advertiser itself is paused.
        if (mAdvertiser.isEnabled()) {
            mAdvertiser.pauseRewardedSession();
        }
        mAdvertiser.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGameWall.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The advertiser is stopped in onStop and resumed in onResume.
        mAdvertiser.stop();
    }

    //endregion

    //region method of communication with GameActivity

    private void displayUnlockedPackFragment(boolean isEndGame) {
        SoundManager.getInstance().playSuccess(mGame.getPack().getSize());
        if (mAdvertiser.isEnabled()) {
            try {
                // Sizes 2 to 7 map to 15, 90, 360, 720, 1080 and 1440; for any other size the
                // session is left open.
                if (mGame.getPack().getSize() == 2) {
                    mAdvertiser.endRewardedSession(15);
                } else if (mGame.getPack().getSize() == 3) {
                    mAdvertiser.endRewardedSession(90);
                }
                else if (mGame.getPack().getSize() == 4) {
                    mAdvertiser.endRewardedSession(360);
                }
                else if (mGame.getPack().getSize() == 5) {
                    mAdvertiser.endRewardedSession(720);
                }
                else if (mGame.getPack().getSize() == 6) {
                    mAdvertiser.endRewardedSession(1080);
                }
                else if (mGame.getPack().getSize() == 7) {
                    mAdvertiser.endRewardedSession(1440);
                }
            } catch (RewardedSessionException e) {
                e.printStackTrace();
            }
        }

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            UnlockedPackFragment unlockedPackFragment = (UnlockedPackFragment) fragmentManager.findFragmentByTag(TAG_UNLOCKED_PACK_FRAGMENT);
            // An instance already found under this tag keeps its earlier arguments; only a new
            // instance gets the pack and reward data.
            if (unlockedPackFragment == null) {
                unlockedPackFragment = new UnlockedPackFragment();
                Bundle args = new Bundle(1);
                if (!isEndGame) {
                    args.putParcelable("pack", mGame.getPack());
                } else {
                    args.putBoolean("is_end_game", isEndGame);
                }

                // The reward amount and small icon URLs are passed only when the advertiser is
                // enabled and has an accumulated reward. A URI conversion failure drops only that
                // one icon.
                if (mAdvertiser.isEnabled() && mAdvertiser.getAccumulatedReward() != null) {
                    args.putInt("bee7_reward", mAdvertiser.getAccumulatedReward().getVirtualCurrencyAmount());
                    try {
                        args.putString("bee7_icon_virtual_currency", mAdvertiser.getAccumulatedReward().getVirtualCurrencyIconUrl(Reward.IconUrlSize.SMALL).toURI().toString());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    try {
                        args.putString("bee7_icon_app", mAdvertiser.getAccumulatedReward().getIconUrl(Reward.IconUrlSize.SMALL).toURI().toString());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                unlockedPackFragment.setArguments(args);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Sets the enter and pop-exit animations. The back-stack entry lets continueOnClick
            // remove this screen with popBackStack.
            fragmentTransaction.setCustomAnimations(R.anim.fragment_unlocked_pack_enter_anim, 0, 0, R.anim.fragment_unlocked_pack_exit_anim);
            fragmentTransaction.add(R.id.fragment_fl, unlockedPackFragment, TAG_UNLOCKED_PACK_FRAGMENT);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the win view from 0 to 1 over 500 ms, after a 400 ms delay, with overshoot. It is made
     * visible only when the animation starts.
     */
    private void animateDisplayWinView() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mWinLevelRl, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(mWinLevelRl, "scaleY", 0, 1));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mWinLevelRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setStartDelay(DELAY_BEFORE_TRANSITION);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
        animatorSet.start();
    }

    /**
     * Shrinks the win view back to zero over 500 ms and hides it with GONE at the end. The delay
     * is 800 ms for an already solved level and 400 ms otherwise, which matches the panel
     * re-expansion delay.
     */
    private void animateDismissWinView() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mWinLevelRl, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(mWinLevelRl, "scaleY", 1, 0));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mWinLevelRl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setDuration(500);
        if (mLevelIsAlreadyResolved) {
            animatorSet.setStartDelay(DELAY_BEFORE_TRANSITION * 2);
        } else {
            animatorSet.setStartDelay(DELAY_BEFORE_TRANSITION);
        }
        animatorSet.start();
    }

    /**
     * Collapses the top panel from its current height to 0 over 400 ms, after a 500 ms delay. When
     * it ends, a newly solved level goes on to count points. An already solved level goes straight
     * to the end-game screen, to the next pack and then the panel, or back to the panel. On that
     * path the unlocked-pack screen is shown only at the end of the game.
     */
    private void animateDismissBackground(final int startPoints, final int finalPoints) {
        ValueAnimator heightTopBackgroundAnimator = ValueAnimator.ofInt(mTopBackgroundFl.getHeight(), 0);
        heightTopBackgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same params object is written and set on every frame; setLayoutParams asks
                // for a new layout at each step.
                mTopBackgroundLayoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                mTopBackgroundFl.setLayoutParams(mTopBackgroundLayoutParams);
            }
        });
        heightTopBackgroundAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mLevelIsAlreadyResolved) {
                    animateCountPoints(startPoints, finalPoints);
                } else if (mGame.isLastLevelOfPack() && mGame.isEndGame()) {
                    displayUnlockedPackFragment(true);
                } else if (mGame.isLastLevelOfPack()) {
                    mGame.moveToNextPack();
                    animateDisplayBackground();
                } else {
                    animateDisplayBackground();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        heightTopBackgroundAnimator.setDuration(DELAY_BEFORE_TRANSITION);
        heightTopBackgroundAnimator.setStartDelay(DELAY_BEFORE_TRANSITION + 100);
        heightTopBackgroundAnimator.start();
    }

    /**
     * Counts the score text from startPoints to finalPoints over 500 ms, for example 160 to 180 as
     * whole numbers. When it ends, it hands off to animateEndCountPoints.
     */
    private void animateCountPoints(int startPoints, int finalPoints) {
        ValueAnimator countPointAnimator = ValueAnimator.ofInt(startPoints, finalPoints);
        countPointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPointsTextView.setText(String.format("%d", (Integer) valueAnimator.getAnimatedValue()));
            }
        });
        countPointAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateEndCountPoints();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        countPointAnimator.setDuration(500);
        countPointAnimator.start();
    }

    /**
     * Swaps the colours so the total turns yellow and the gain turns neutral, then pulses the
     * total's scale 1 → 1.2 → 1 with the default duration.
     */
    private void animateEndCountPoints() {
        mPointsTextView.setTextColor(getResources().getColor(R.color.yellow));
        mWinPointsTextView.setTextColor(getResources().getColor(R.color.text_on_color));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mPointsTextView, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(mPointsTextView, "scaleY", 1f, 1.2f, 1f));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end of the game only the end-game screen is shown. If a new pack was
                // unlocked, the pack screen and the panel re-expansion start together. In every
                // other case only the panel re-expands.
                if (mGame.isLastLevelOfPack() && mGame.isEndGame()) {
                    displayUnlockedPackFragment(true);
                } else if (mGame.isLastLevelOfPack() && mGame.hasNewPackUnlocked()) {
                    displayUnlockedPackFragment(false);
                    animateDisplayBackground();
                } else {
                    animateDisplayBackground();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Grows the top panel from 0 to the same height that setupUI computes. At the same time it
     * shrinks the win view and asks the fragment to show its header and footer. The delays here
     * use the flag of the level just played, because the flag is only read again when the growth
     * ends.
     */
    private void animateDisplayBackground() {
        final GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);

        float heightAvailable = mBackgroundRl.getHeight() - getResources().getDimension(R.dimen.header_height_game)
                - getResources().getDimension(R.dimen.game_height_footer_btn)
                - getResources().getDimension(R.dimen.spacing_10);
        ValueAnimator heightTopBackgroundAnimator = ValueAnimator.ofInt(0, Math.round((0.75f * heightAvailable) + getResources().getDimension(R.dimen.header_height_game)));
        heightTopBackgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mTopBackgroundLayoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                mTopBackgroundFl.setLayoutParams(mTopBackgroundLayoutParams);
            }
        });
        heightTopBackgroundAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The flag and hint counts are refreshed only when the fragment reports that a new
                // level actually started. The fragment was looked up before the animation began.
                if (gameFragment != null && gameFragment.startNewLevel()) {
                    mLevelIsAlreadyResolved = (mGame.getPack().getLevels().get(mGame.getNumLevel())).isResolved();
                    gameFragment.updateCountIndications();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        heightTopBackgroundAnimator.setDuration(500);
        if (mLevelIsAlreadyResolved) {
            heightTopBackgroundAnimator.setStartDelay((long) (DELAY_BEFORE_TRANSITION * 2f));
        } else {
            heightTopBackgroundAnimator.setStartDelay(DELAY_BEFORE_TRANSITION);
        }
        heightTopBackgroundAnimator.start();
        animateDismissWinView();
        if (gameFragment != null) {
            gameFragment.displayHeaderAndFooter(mLevelIsAlreadyResolved);
        }
    }

    /**
     * Shows the tutorial dialog. An IllegalStateException from show is printed and nothing is
     * shown.
     */
    private void displayTuto() {
        try {
            TutoDialog tutoDialog = TutoDialog.newInstance();
            tutoDialog.show(getSupportFragmentManager(), TAG_TUTO_FRAGMENT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the preference flag is false. The dialog is posted with a 750 ms delay, and
     * the flag is committed at once, so a later launch skips this even if the dialog never
     * appeared.
     */
    private void displayTutoForTheFirstTime() {
        if (!AppController.prefsApp.getBoolean(PREF_DISPLAY_POPUP_FIRST_TIME, false)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayTuto();
                }
            }, 750);
            AppController.editorApp.putBoolean(PREF_DISPLAY_POPUP_FIRST_TIME, true).commit();

            // The tutorial-completion analytics event and the conversion report are sent when the
            // tutorial is first scheduled, not when the user closes it.
            AppLog.d("SEND EVENT TUTORIAL COMPLETED");
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("fb_mobile_tutorial_completion");

            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                    "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
        }
    }

    /**
     * Its listener callbacks are onRateApp, onLaterRateApp and onNoRateApp below.
     */
    private void displayRateDialog() {
        RateDialog rateDialog = RateDialog.newInstance();
        rateDialog.show(getSupportFragmentManager(), TAG_RATE_DIALOG);
    }
    //endregion

    //region View's callbacks

    public void backOnClick(View view) {
        finish();
    }

    public void helpOnClick(View view) {
        try {
            HelpDialog helpDialog = HelpDialog.newInstance();
            helpDialog.show(getSupportFragmentManager(), TAG_HELP_DIALOG);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the click to the game fragment if it is present.
     */
    public void retryOnClick(View view) {
        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            gameFragment.retryOnClick();
        }
    }

    public void indicationOnClick(View view) {
        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            gameFragment.indicationsOnClick();
        }
    }

    /**
     * Called from the continue button and, with a null view, after the rate dialog or the store.
     * Whenever RateManager allows it for this pack position, the rate dialog is shown and nothing
     * else happens yet.
     */
    public void continueOnClick(View view) {
        if (RateManager.canDisplayRateDialog(mGame.getPack().getPosition())) {
            displayRateDialog();
        } else {
            // Dismiss the unlocked pack fragment back to the game fragment
            boolean isEndGame = false;
            FragmentManager fragmentManager = getSupportFragmentManager();
            UnlockedPackFragment unlockedPackFragment = (UnlockedPackFragment) fragmentManager.findFragmentByTag(TAG_UNLOCKED_PACK_FRAGMENT);
            if (unlockedPackFragment != null) {
                isEndGame = unlockedPackFragment.isEndGame();
            }
            // The end-game flag comes from the unlocked-pack fragment and defaults to false when
            // no such fragment exists. At the end of the game it returns to MainActivity with
            // CLEAR_TOP instead of popping back.
            if (isEndGame) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            } else {
                // The rewarded session is resumed before the unlocked-pack screen is popped, which
                // matches the session ended in displayUnlockedPackFragment.
                if (mAdvertiser.isEnabled()) {
                    try {
                        mAdvertiser.startOrResumeRewardedSession();
                    } catch (RewardedSessionException e) {
                        e.printStackTrace();
                    }
                }
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
            }
        }
    }


    /**
     * Claims the accumulated advertiser reward.
     */
    public void bee7ClaimOnClick(View view) {
        claim();
    }

    public void bee7OnClick(View view) {
        mGameWall.show();
    }
    //endregion

    @Override
    public void finish() {
        // Every call to finish, including backOnClick's, returns the current pack as "arg_pack"
        // with RESULT_OK. That pack may have advanced through moveToNextPack.
        Intent intent = new Intent();
        intent.putExtra("arg_pack", mGame.getPack());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    //region IMPLEMENTATION GLOBAL LAYOUT
    @Override
    public void onGlobalLayout() {
        // Views are sized here because their heights are only known after layout.
        setupUI();

        ViewTreeObserver obs = mBackgroundRl.getViewTreeObserver();
        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older devices only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            obs.removeOnGlobalLayoutListener(this);
        } else {
            obs.removeGlobalOnLayoutListener(this);
        }
    }

    //endregion

    //region Implementation activity call back

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the store's result, any rate-popup indication reward is announced before continuing
        // past the unlocked-pack screen.
        if (requestCode == GOOGLE_PLAY_REQUEST_CODE) {
            if (ProfileManager.getRewardedIndicationsRatePopup() > 0) {
                Toast.makeText(this, getString(R.string.ntf_common_credit_indication_format, ProfileManager.getRewardedIndicationsRatePopup()), Toast.LENGTH_LONG).show();
            }
            continueOnClick(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mGameWall.onNewIntent(intent);
    }

    //endregion

    //region Implementation callback GameFragment

    @Override
    public void displayStore() {
        // Delegates to the store screen provided by the base activity.
        showStore();
    }

    /**
     * Shows the order tutorial with the bottom-line measurements from the fragment and adds it to
     * the back stack, so onDismissOrderTutoFragment can pop it. It also logs the display with a
     * one-based pack number and re-enables touch on the game fragment.
     */
    @Override
    public void displayOrderTuto(float heightAllBottomLine, float spacingBetweenBottomLine) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            OrderTutoFragment orderTutoFragment = (OrderTutoFragment) fragmentManager.findFragmentByTag(TAG_ORDER_TUTO_FRAGMENT);
            if (orderTutoFragment == null) {
                orderTutoFragment = new OrderTutoFragment();
                Bundle args = new Bundle(2);
                args.putFloat("height_all_bottom_line", heightAllBottomLine);
                args.putFloat("spacing_between_bottom_line", spacingBetweenBottomLine);
                orderTutoFragment.setArguments(args);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_fl, orderTutoFragment, TAG_ORDER_TUTO_FRAGMENT);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

            // Send event facebook
            AppEventFacebookManager.sendDisplayOrderTutoPopup(this,
                    mGame.getPack().getPosition() + 1,
                    mGame.getLevel().getPosition());

            // Unlock touch on the game fragment
            GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentByTag(TAG_GAME_FRAGMENT);
            if (gameFragment != null) {
                gameFragment.unlockTouch();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void displaySolutionDialog() {
        try {
            SolutionDialog solutionDialog = SolutionDialog.newInstance();
            solutionDialog.show(getSupportFragmentManager(), TAG_SOLUTION_FRAGMENT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region implement back button listener infunction of fragment
    @Override
    public void onDismissOrderTutoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            gameFragment.restoreNumberTagColor();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OrderTutoFragment orderTutoFragment = (OrderTutoFragment) fragmentManager.findFragmentByTag(TAG_ORDER_TUTO_FRAGMENT);
        if (orderTutoFragment != null) {
            GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentByTag(TAG_GAME_FRAGMENT);
            if (gameFragment != null) {
                gameFragment.restoreNumberTagColor();
            }
        }
        if (!mGameWall.onBackPressed()) {
            super.onBackPressed();
        }
    }

    //endregion

    //region Implementation callback Dialog

    @Override
    public void onAnimBackgroundColorNumber() {
        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            gameFragment.animNumberColorTag(getResources().getColor(R.color.text_on_white));
        }
    }

    @Override
    public void onLevelResolved() {
        Cursor cursor = getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_level_progression"),
                new String[]{"P._id", "NAME", "POINTS",
                        "(SELECT COUNT(*) FROM LEVEL E, LEVEL_PROGRESSION LP WHERE LP.LEVEL_ID = E._id AND LP.STATUS = ? AND E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK_RESOLVED",
                        "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"},
                "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id",
                new String[]{String.valueOf(Level.STATUS_RESOLVED),
                        String.valueOf(SettingsManager.getLocaleSelected().getId()),
                        String.valueOf(Pack.STATUS_UNCOMPLETED)},
                "P._id ASC");

        // No row means the current pack has no progression entry yet. One is inserted as
        // uncompleted, and the same query is run again so the loop below has rows.
        if (cursor.getCount() == 0) {
            cursor.close();

            ContentValues values = new ContentValues(2);
            values.put("STATUS", Pack.STATUS_UNCOMPLETED);
            values.put("PACK_ID", mGame.getPack().getId());
            AppController.getInstance().getContentResolver().insert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_progression"), values);

            cursor = getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_level_progression"),
                    new String[]{"P._id", "NAME", "POINTS",
                            "(SELECT COUNT(*) FROM LEVEL E, LEVEL_PROGRESSION LP WHERE LP.LEVEL_ID = E._id AND LP.STATUS = ? AND E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK_RESOLVED",
                            "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"},
                    "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id",
                    new String[]{String.valueOf(Level.STATUS_RESOLVED),
                            String.valueOf(SettingsManager.getLocaleSelected().getId()),
                            String.valueOf(Pack.STATUS_UNCOMPLETED)},
                    "P._id ASC");
        }

        // totalPointsWin adds points × solved count per pack, and lastWinPoint is the POINTS of
        // the last row. Example: pack 1 worth 10 with 12 solved and pack 2 worth 20 with 3 solved
        // gives 180 and 20.
        int totalPointsWin = 0;
        int lastWinPoint = 0;
        while (cursor.moveToNext()) {
            totalPointsWin += cursor.getInt(cursor.getColumnIndexOrThrow("POINTS")) *
                    cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK_RESOLVED"));
            if (cursor.isLast()) {
                lastWinPoint = cursor.getInt(cursor.getColumnIndexOrThrow("POINTS"));
            }
        }
        cursor.close();

        // For a newly solved level it shows 180 − 20 = 160 and "+20", to be counted up later. For
        // an already solved level it shows the full 180 with the "already found" text and hides
        // the points label.
        if (!mLevelIsAlreadyResolved) {
            mPointsTextView.setText(String.format("%d", totalPointsWin - lastWinPoint));
            mPointsTextView.setTextColor(getResources().getColor(R.color.text_on_color));
            mWinPointsTextView.setText(String.format("+%d", lastWinPoint));
            mWinPointsTextView.setTextColor(getResources().getColor(R.color.yellow));
            findViewById(R.id.points_lbl_tv).setVisibility(View.VISIBLE);
        } else {
            mPointsTextView.setText(String.format("%d", totalPointsWin));
            mWinPointsTextView.setText(getString(R.string.transition_level_lbl_already_find));
            mWinPointsTextView.setTextColor(getResources().getColor(R.color.text_on_color));
            findViewById(R.id.points_lbl_tv).setVisibility(View.GONE);
        }
        
        // The panel collapse and the win view pop-in start together. The point range is used only
        // if the collapse goes on to count points.
        animateDismissBackground(totalPointsWin - lastWinPoint, totalPointsWin);
        animateDisplayWinView();
    }

    @Override
    public void updateIndicationsUI() {
        super.updateIndicationsUI();
        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            gameFragment.updateCountIndications();
        }
    }

    //region CallBack Interface Dialog
    @Override
    public void onFacebookShareUnlockPackClicked(boolean isRewardedShare, boolean isEndGame) {
        if (isEndGame) {
            postOnFacebook(
                    getString(R.string.variables_frontend_url) + SettingsManager.getLocaleSelected().getIso(),
                    "http://static.example/res/img/fb/share/eg/share.png",
                    getString(R.string.share_eg_fb_name_format, getString(R.string.variables_hashtag)),
                    getString(R.string.share_eg_fb_caption_format, getString(R.string.variables_hashtag)),
                    "eg",
                    false, 0);

        } else {
            postOnFacebook(
                    getString(R.string.variables_frontend_url) + SettingsManager.getLocaleSelected().getIso(),
                    String.format("http://static.example/res/img/fb/share/cp/share_pack_%d.png", mGame.getPack().getPosition()),
                    getString(R.string.share_cp_fb_name_format, mGame.getNameLastPack(), getString(R.string.variables_hashtag)),
                    getString(R.string.share_cp_fb_caption),
                    "cp",
                    isRewardedShare, ProfileManager.getRewardedIndicationsPerShareCompletedPack());
        }
    }


    @Override
    public void onTwitterShareUnlockPackClicked(boolean isRewardedShare, boolean isEndGame) {
        if (isEndGame) {
            postOnTwitter(
                    String.format("http://www.puzzle-site.example/%s/end/", SettingsManager.getLocaleSelected().getIso()),
                    "http://static.example/res/img/fb/share/eg/share.png",
                    getString(R.string.share_eg_tw_message_format, getString(R.string.variables_hashtag)),
                    false, 0);
        } else {
            postOnTwitter(
                    String.format("http://www.puzzle-site.example/%s/pack/%d/", SettingsManager.getLocaleSelected().getIso(), mGame.getPack().getPosition()),
                    String.format("http://static.example/res/img/fb/share/cp/share_pack_%d.png", mGame.getPack().getPosition()),
                    getString(R.string.share_cp_tw_message_format, mGame.getNameLastPack(), getString(R.string.variables_hashtag)),
                    isRewardedShare, ProfileManager.getRewardedIndicationsPerShareCompletedPack());
        }
    }

    @Override
    public void onVkShareUnlockPackClicked(boolean isRewardedShare, boolean isEndGame) {
        if (isEndGame) {
            postOnVk(
                    getString(R.string.variables_frontend_url) + SettingsManager.getLocaleSelected().getIso(),
                    "http://static.example/res/img/fb/share/eg/share.png",
                    getString(R.string.share_eg_fb_caption_format, getString(R.string.variables_hashtag)),
                    getString(R.string.share_eg_fb_name_format, getString(R.string.variables_hashtag)),
                    false, 0);

        } else {
            postOnVk(
                    getString(R.string.variables_frontend_url) + SettingsManager.getLocaleSelected().getIso(),
                    String.format("http://static.example/res/img/fb/share/cp/share_pack_%d.png", mGame.getPack().getPosition()),
                    getString(R.string.share_cp_fb_name_format, mGame.getNameLastPack(), getString(R.string.variables_hashtag)),
                    getString(R.string.share_cp_fb_caption),
                    isRewardedShare, ProfileManager.getRewardedIndicationsPerShareCompletedPack());
        }
    }


    @Override
    public void onFacebookShareSuccess(boolean isRewardedShare, int valueReward) {
        super.onFacebookShareSuccess(isRewardedShare, valueReward);
        UnlockedPackFragment unlockedPackFragment = (UnlockedPackFragment) getSupportFragmentManager().findFragmentByTag(TAG_UNLOCKED_PACK_FRAGMENT);
        if (unlockedPackFragment != null) {
            unlockedPackFragment.setBlockRewardedShare(true);
        }
    }

    @Override
    public void onTwitterShareSuccess() {
        super.onTwitterShareSuccess();
        UnlockedPackFragment unlockedPackFragment = (UnlockedPackFragment) getSupportFragmentManager().findFragmentByTag(TAG_UNLOCKED_PACK_FRAGMENT);
        if (unlockedPackFragment != null) {
            unlockedPackFragment.setBlockRewardedShare(true);
        }
    }

    @Override
    public void onRateApp() {
        rateApp();
        RateManager.setRateApp();
        updateIndicationsUI();
    }

    @Override
    public void onLaterRateApp() {
        RateManager.setLaterRateTimestamp();
        continueOnClick(null);
    }

    @Override
    public void onNoRateApp() {
        RateManager.setNoWantRate();
        continueOnClick(null);
    }

    @Override
    public void helpHowToPlayOnClick() {
        displayTuto();
    }

    @Override
    public void helpBlockedOnClick() {
        try {
            HelpBlockedDialog helpBlockedDialog = HelpBlockedDialog.newInstance();
            helpBlockedDialog.show(getSupportFragmentManager(), TAG_HELP_BLOCKED_FRAGMENT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void helpContactUsOnClick() {
        sendMail(getString(R.string.variables_contact_email), getString(R.string.popup_help_mail_subject), null, null);
    }

    @Override
    public void onSolutionClicked(boolean isFreeSolution) {
        super.onSolutionClicked(isFreeSolution);

        AppLog.d("onSolutionClicked");
        if (isFreeSolution) {
            AppController.editorApp.putBoolean("solution_free_used", true).commit();
            mGame.getLevel().useSolution();
            usedSolution();
        } else {
            purchase("products.solution");
        }
    }

    @Override
    public void onSolutionBought() {
        super.onSolutionBought();
        mGame.getLevel().useSolution();
        usedSolution();
    }

    /**
     * Refreshes the fragment's solution button and reveals the solution. It does nothing if the
     * fragment is not found.
     */
    private void usedSolution() {
        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            gameFragment.updateSolutionBtn();
            gameFragment.displaySolution();
        }
    }


    @Override
    public void onAvailableChange(boolean bee7IsAvailable) {
        super.onAvailableChange(bee7IsAvailable);
        AppLog.d("[BEEE_7] onAvailableChange: " + bee7IsAvailable);
        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag(TAG_GAME_FRAGMENT);
        if (gameFragment != null) {
            if (bee7IsAvailable && ProfileManager.bee7IsAvailable()) {
                if (!gameFragment.bee7ButtonIsVisible()) {
                    gameFragment.setBee7ButtonVisibility(View.VISIBLE);
                    mGameWall.onGameWallButtonImpression();
                }
            } else {
                if (gameFragment.bee7ButtonIsVisible()) {
                    gameFragment.setBee7ButtonVisibility(View.GONE);
                }
            }
        }
    }

    //endregion

    //endregion

}
