/*
 * Runs one level of the word game. It keeps a Game, taken from its arguments or from saved state,
 * and loads that level's grid, words and indications into a GameView. GameView reports letter
 * sequences, the end of its setup and the end of grid settling back through OnGameViewCallback,
 * and the fragment answers with sounds, word checks, solution-mode steps and a resolution notice
 * sent to the host activity through OnGameFragmentCallback. The host drives it through the public
 * methods, such as retry, indications, new level, solution and header/footer display. mLockButtons
 * blocks retry and indications from any view (re)initialisation until GameView calls
 * onInitFinished.
 */
package com.lanrevio.wordacademy.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.customview.GameView;
import com.lanrevio.wordacademy.manager.AppEventFacebookManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.manager.SoundManager;
import com.lanrevio.wordacademy.model.Game;

public class GameFragment extends Fragment implements GameView.OnGameViewCallback{

    /**
     * Used both as the argument key and as the saved-state key for the same Game parcelable.
     */
    public static final String KEY_GAME = "game";
    /**
     * While this preference is true, the order tutorial is never offered (see
     * canDisplayOrderTuto).
     */
    public final static String PREF_DISPLAY_ORDER_TUTO = "display_order_tuto";

    /**
     * Replaced by the saved copy after recreation, so in-memory progress wins over the original
     * arguments.
     */
    private Game mGame;
    private GameView mGameView;

    private ImageButton mHelpButton;
    private TextView mHelpTextView;
    private TextView mSubtitleTitle;
    private TextView mLetterSequenceTextView;
    private TextView mCountIndicationsTextView;
    private View mHeaderView;
    private View mFooterView;
    private OnGameFragmentCallback mOnGameFragmentCallback;
    /**
     * While true, retryOnClick and indicationsOnClick do nothing; it is set on every view
     * (re)initialisation and on level resolution, and cleared only in onInitFinished.
     */
    private boolean mLockButtons;
    private ImageButton mBee7ImageButton;


    /**
     * The host activity must implement this; onAttach enforces it with a ClassCastException.
     */
    public interface OnGameFragmentCallback {
        void onLevelResolved();
        void displayStore();
        void displaySolutionDialog();
        void displayOrderTuto(float height, float space);
    }

    public Game getGame() {
        return mGame;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when the fragment was created without a game argument.
        if(!getArguments().containsKey(KEY_GAME)) {
            throw new IllegalStateException("No game object in args");
        }

        mGame = getArguments().getParcelable(KEY_GAME);

        // Saved state is read after the arguments, so it overrides them when present.
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_GAME)) {
            mGame = savedInstanceState.getParcelable(KEY_GAME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the level's progress on every pause, passing whether the level is still
        // unresolved.
        mGame.getLevel().saveProgression(!mGame.getLevel().isResolved());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_GAME, mGame);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Like StoreDialog, attaching to an activity that does not implement the callback
            // fails immediately.
            mOnGameFragmentCallback = (OnGameFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGameFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game,container, false);
        mSubtitleTitle = (TextView) rootView.findViewById(R.id.subtitle_header_tv);
        mLetterSequenceTextView = (TextView) rootView.findViewById(R.id.letter_sequence_tv);
        mCountIndicationsTextView = (TextView) rootView.findViewById(R.id.count_indications_tv);
        mHeaderView = rootView.findViewById(R.id.header_fl);
        mFooterView = rootView.findViewById(R.id.footer_rl);

        mHelpButton = (ImageButton) rootView.findViewById(R.id.ib_help);
        mHelpTextView = (TextView) rootView.findViewById(R.id.tv_help);
        mBee7ImageButton = (ImageButton) rootView.findViewById(R.id.bee7_ib);

        Drawable icon = ((ImageView) rootView.findViewById(R.id.tuto_iv)).getDrawable();
        // mutate() keeps this tint from changing other users of the same drawable.
        icon = icon.mutate();
        icon.setColorFilter(getResources().getColor(R.color.text_on_white), PorterDuff.Mode.MULTIPLY);

        Drawable iconBackOff = ((ImageView) rootView.findViewById(R.id.back_ib)).getDrawable();
        iconBackOff = iconBackOff.mutate();
        iconBackOff.setColorFilter(getResources().getColor(R.color.game_text_color), PorterDuff.Mode.MULTIPLY);

        mGameView = (GameView) rootView.findViewById(R.id.game_v);
        // Buttons stay locked until GameView reports onInitFinished.
        mLockButtons = true;
        mGameView.setGameData(mGame.getLevel().getGrid(), mGame.getLevel().getWordsArray());
        // Picks which indication list GameView starts from based on whether the solution was used;
        // retryOnClick makes the same choice.
        if(mGame.getLevel().isSolutionUsed()) {
            mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndication());
        } else {
            mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndicationUsed());
        }
        mGameView.setFindByTextView(mGame.getLevel().getFindBy());
        mGameView.setOnGameViewCallback(this);

        updateSubtitleHeader();
        updateCountIndications();


        // Hidden at start; the host can show it through setBee7ButtonVisibility.
        mBee7ImageButton.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onLetterSequenceChanged(String currentSequence) {
        SoundManager.getInstance().playTouchLetterSound();

        // Fades in only when the view is not already visible, so each new letter does not restart
        // the animation.
        if(mLetterSequenceTextView.getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaInAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaInAnim.setDuration(250);
            mLetterSequenceTextView.setAnimation(alphaInAnim);
            mLetterSequenceTextView.setVisibility(View.VISIBLE);
        }
        mLetterSequenceTextView.setText(currentSequence);


    }

    @Override
    public void onLetterSequenceFinished(String currentSequence) {
        // Resets SoundManager's count of touched letters when the sequence ends.
        SoundManager.getInstance().resetCountLetterTouched();

        if(mLetterSequenceTextView.getVisibility() != View.GONE) {
            AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaOutAnimation.setDuration(250);
            mLetterSequenceTextView.setAnimation(alphaOutAnimation);
            mLetterSequenceTextView.setVisibility(View.GONE);
        }

        // -1 means the sequence matches none of the level's words.
        int indexWordFind = mGame.getIndexOfGoodWord(currentSequence);
        if(indexWordFind != -1) {
            // Touch is locked during the correct-word handling; onSettlementGridFinished unlocks
            // it later.
            mGameView.lockTouch();
            mGameView.letterSequenceIsCorrect(mGame.getCoordinatesSolutionOfWord(), indexWordFind);
        } else {
            // The fail sound plays only for a non-empty sequence, so releasing without any letters
            // is silent.
            if(currentSequence != null && !currentSequence.isEmpty()) {
                SoundManager.getInstance().playWordFailed();
            }
            mGameView.letterSequenceIsIncorrect(mGame.getCoordinatesSolutionOfWord(), mGame.getIndexWordSolution());
        }

        // Once the level is resolved, buttons stay locked so retry and indications are ignored.
        if(mGame.isLevelResolved(getActivity())) {
            mLockButtons = true;
        }
    }

    @Override
    public void onInitFinished() {
        mLockButtons = false;
        updateSolutionBtn();

        // In solution mode, advances to the next solution word and highlights it once setup is
        // done.
        if(mGame.getLevel().isSolutionUsed()) {
            mGame.nextCoordinatesSolution();
            mGameView.highlightSolutionWord(mGame.getCoordinatesSolutionOfWord(), mGame.getIndexWordSolution());
        }
    }

    private boolean canDisplayOrderTuto() {
        // True only if the tutorial preference is still unset, the grid has exactly 3 rows in its
        // outer array, and the first word has not been found yet; any one failing skips the
        // tutorial.
        return !AppController.prefsApp.getBoolean(PREF_DISPLAY_ORDER_TUTO, false) && mGame.getLevel().getGrid().length == 3 && !mGame.firstWordIsFind();
    }

    private void displayOrderTuto() {
        if(mOnGameFragmentCallback != null) {
            // Passes GameView's bottom-line height and spacing so the host can place the tutorial
            // over the letters.
            mOnGameFragmentCallback.displayOrderTuto(mGameView.getHeightAllBottomLines(), mGameView.getSpaceBetweenBottomLine());
        }
    }

    public void unlockTouch() {
        mGameView.unlockTouch();
    }

    @Override
    public void onSettlementGridFinished(boolean lastSettlement, boolean correctSequence) {

        // When the tutorial is shown, this method does not unlock touch; unlockTouch is public for
        // the host to call.
        if(canDisplayOrderTuto()) {
            displayOrderTuto();
        } else {
            unlockTouch();
            // In solution mode, a correct word moves on to and highlights the next solution word,
            // while a wrong one resets the solution coordinate index.
            if(mGame.getLevel().isSolutionUsed() && correctSequence) {
                mGame.nextCoordinatesSolution();
                mGameView.highlightSolutionWord(mGame.getCoordinatesSolutionOfWord(), mGame.getIndexWordSolution());
            } else if(mGame.getLevel().isSolutionUsed() && !correctSequence) {
                mGame.resetIndexCoordinatesSolution();
            }

            // Runs only on the final settlement once every word is found: the host is told, then
            // the header slides up and the footer slides down by their own heights after 400 ms;
            // displayHeaderAndFooter reverses this.
            if(lastSettlement && mGame.isAllWordFind()) {
                if(mOnGameFragmentCallback != null) {
                    mOnGameFragmentCallback.onLevelResolved();

                    AnimatorSet animSet = new AnimatorSet();

                    animSet.playTogether(
                            ObjectAnimator.ofFloat(mHeaderView, "translationY", 0, -mHeaderView.getHeight()),
                            ObjectAnimator.ofFloat(mFooterView, "translationY", 0, mFooterView.getHeight()));
                    animSet.setDuration(250);
                    animSet.setStartDelay(400);
                    animSet.start();

                    mGameView.dismissFindByTextView();
                    mGameView.dismissLetterBottomView();
                }
            }
        }
    }

    public void updateSubtitleHeader() {
        // The level number is zero-based, so level index 4 of a pack named Fruits shows "Fruits -
        // 5".
        mSubtitleTitle.setText(String.format("%s - %d", mGame.getPack().getName(), mGame.getNumLevel()+1));
    }

    /**
     * Slides the header and footer back from off-screen; an already finished level waits 800 ms
     * instead of 400 ms before starting.
     */
    public void displayHeaderAndFooter(boolean isAlreadyFinished) {
        AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(
                ObjectAnimator.ofFloat(mHeaderView, "translationY", -mHeaderView.getHeight(), 0),
                ObjectAnimator.ofFloat(mFooterView, "translationY", mFooterView.getHeight(), 0));
        animSet.setDuration(250);

        if(isAlreadyFinished) {
            animSet.setStartDelay(800);
        } else {
            animSet.setStartDelay(400);
        }
        animSet.start();
    }

    public void animNumberColorTag(int color) {
        if(mGameView != null) {
            mGameView.animColorNumberTags(color);
        }
    }

    public void restoreNumberTagColor() {
        if(mGameView != null) {
            mGameView.restoreNumberTagColor();
        }
    }

    /**
     * Does nothing unless the game can show the solution. Otherwise it switches the label and icon
     * to solution mode, only when the label is not already set, and greys the button once the
     * solution has been used.
     */
    public void updateSolutionBtn() {
        if(mGame.canDisplaySolution()) {
            if(!mHelpTextView.getText().toString().equalsIgnoreCase(getString(R.string.game_btn_solution))) {
                mHelpTextView.setText(getString(R.string.game_btn_solution));
                mCountIndicationsTextView.setText("");
                mCountIndicationsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_solution, 0, 0, 0);
            }

            if(mGame.getLevel().isSolutionUsed()) {
                mHelpButton.setBackgroundResource(R.drawable.nine_fond_btn_solution_gris);
            } else {
                mHelpButton.setBackgroundResource(R.drawable.nine_fond_btn_solution);
            }
        }
    }

    public void retryOnClick() {
        if(!mLockButtons) {
            // Resets the game, reloads indications using the same rule as onCreateView, and locks
            // buttons until GameView finishes reinitialising.
            mGame.reset();
            if(mGame.getLevel().isSolutionUsed()) {
                mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndication());
            } else {
                mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndicationUsed());
            }
            mLockButtons = true;
            mGameView.resetView();
        }
    }

    public void indicationsOnClick() {
        if(!mLockButtons) {
            // There are three branches: if a solution is available, the popup opens only if it has
            // not been used; else a spare indication reveals one letter; else the store opens.
            if (mGame.canDisplaySolution()) {
                if(!mGame.getLevel().isSolutionUsed()) {
                    displayPopupSolution();
                }
            } else if (PlayerManager.canUseIndication()) {

                // May return null, in which case no letter is revealed and no event is sent; the
                // first index is what GameView highlights.
                int[] indexes = mGame.useIndication();
                if (indexes != null) {
                    mGameView.displayIndicationLetter(indexes[0]);
                    //Facebook
                    AppEventFacebookManager.sendSpendCreditEvent(getActivity(), mGame.getPack().getPosition() + 1,
                            mGame.getLevel().getPosition());

                }
                // The order matters: the count call resets the button to the indication style,
                // then updateSolutionBtn switches it to solution style if the solution just became
                // available.
                updateCountIndications();
                updateSolutionBtn();
            } else {
                mOnGameFragmentCallback.displayStore();
            }
        }
    }

    public boolean startNewLevel() {
        // Returns false when Game has no further level, and leaves the current view untouched. A
        // new level always starts from the used-indications list.
        if(mGame.nextLevel()) {
            mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndicationUsed());
            mLockButtons = true;
            mGameView.newLevel(mGame.getLevel().getGrid(), mGame.getLevel().getWordsArray());
            mGameView.setFindByTextView(mGame.getLevel().getFindBy());
            updateSubtitleHeader();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the player's indication count and the indication style. Any exception here is printed
     * and swallowed, so the UI may stay partly updated.
     */
    public void updateCountIndications() {
        try {
            mCountIndicationsTextView.setText(String.valueOf(PlayerManager.getIndications()));
            mHelpButton.setBackgroundResource(R.drawable.nine_fond_btn_indices);
            mHelpTextView.setText(getString(R.string.game_btn_indication));
            mCountIndicationsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_indices, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayPopupSolution() {
        mOnGameFragmentCallback.displaySolutionDialog();
    }

    public void displaySolution() {
        // Reloads the full indication list and locks buttons; if the level reports its solution as
        // used, onInitFinished then walks the solution words.
        mGame.reset();
        mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndication());
        mLockButtons = true;
        mGameView.resetView();
    }

    public boolean bee7ButtonIsVisible() {
        return mBee7ImageButton.getVisibility() == View.VISIBLE;
    }

    public void setBee7ButtonVisibility(int visibility) {
        mBee7ImageButton.setVisibility(visibility);
    }

}
