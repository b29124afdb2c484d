/*
 * Draws a square letter grid above rows of word tags, lets the user trace a path of neighbouring
 * letters by touch, and animates found words off the grid. setGameData must run before the first
 * size change, because onSizeChanged removes every child and rebuilds the grid, the tags and the
 * label through initView. The reveal is a chain of animator end-listeners: the grid pops in, then
 * the tags fade in, then the initial hints show, then onInitFinished fires. A touch builds
 * mPointSequence and mLetterSequenceStringBuffer, and lifting the finger reports the letters; the
 * host answers with letterSequenceIsCorrect or letterSequenceIsIncorrect. A correct word runs a
 * second chain (gather, stack, fly onto the tag, pulse, settle) that ends in
 * onSettlementGridFinished, while challenge mode adds a one-off burst effect with its own end
 * listener.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.Property;
import com.nineoldandroids.view.ViewHelper;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.manager.SoundManager;
import com.lanrevio.wordacademy.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameView extends FrameLayout {

	/**
	 * Host callbacks: onLetterSequenceChanged fires each time hitTest appends a cell, and
	 * onLetterSequenceFinished fires on ACTION_UP with the whole trace, which is empty if no cell
	 * was hit. onSettlementGridFinished fires once a found word's cells are gone and the remaining
	 * cells have slid into place.
	 */
	public interface OnGameViewCallback {

		void onInitFinished();

		void onLetterSequenceChanged(String sequence);

		void onLetterSequenceFinished(String sequence);

		void onSettlementGridFinished(boolean isLastSettlement, boolean isGoodSolutionSequence);
	}

	/**
	 * Spring tension and damping for the press feedback in animateTouchLetter; these fields are
	 * static and not final, so every instance shares them.
	 */
	private static double TENSION = 800;

	private static double DAMPER = 15;

	/**
	 * The next three fields hold drawable ids for the idle, traced and wrong cell states; initView
	 * picks the 2x2 or 7x7 family from the matrix size.
	 */
	private int mDrawableBackgroundLetter;

	private int mDrawableBackgroundLetterOver;

	private int mDrawableBackgroundLetterWrong;

	/**
	 * Side in pixels of the square grid area, the smaller of the width and height left for it.
	 */
	private int mGridSize;

	/**
	 * Cell view width: the cell face plus left and right padding; mLetterHeight adds the larger
	 * bottom padding instead.
	 */
	private int mLetterWidth;

	/**
	 * Side in pixels of one cell face, also used for the letter text size, the hit box and the
	 * burst size.
	 */
	private int mGridLetterSize;

	private int mLetterHeight;

	/**
	 * Distance from the view top to the first grid row, header included.
	 */
	private int mGridTopMargin;

	private float mBottomLetterSize;

	private OnGameViewCallback mOnGameViewCallback;

	private int mViewWidth;

	private int mViewHeight;

	/**
	 * Taken from gameMatrix.length and used for both dimensions, so the grid is treated as square.
	 */
	private int mMatrixSize;

	/**
	 * Cells of the current trace in order; Point.x is the row index and Point.y the column index
	 * into mViewMatrix.
	 */
	private List<Point> mPointSequence;

	/**
	 * While set, onTouchEvent ignores the gesture but still consumes it.
	 */
	private boolean mLockTouch;

	/**
	 * Home positions per [row][col] slot; animateSettlementGrid slides each cell back to the Y of
	 * the slot it now occupies.
	 */
	private int[][] mXPositionMatrix;

	private int[][] mYPositionMatrix;

	/**
	 * Letter views by [row][col]. Slots become null when a found word's cells leave, and
	 * dropLetterInViewMatrix shifts the cells above them down.
	 */
	private TextViewQuestrialRegular[][] mViewMatrix;

	/**
	 * Each entry's element [0] is the index of a word that already used a hint;
	 * displayInitIndications reads only that element.
	 */
	private List<int[]> mInitIndexWordIndexCharacterForIndicationUsed;

	private SpringSystem mSpringSystem;

	private String[][] mGameMatrix;

	private String[] mWordsArray;

	/**
	 * The value shown in the "found by" label, formatted with two decimals.
	 */
	private float mFindByCount;

	/**
	 * Cells coloured by the last highlightSolutionWord call; cleanViews gives these the solution
	 * colour back instead of the plain style.
	 */
	private ArrayList<TextViewQuestrialRegular> mListColorSolutionLetters;

	/**
	 * One slot per word index holding the grid views that flew onto that word's tag, kept until
	 * displayWord removes them from the layout.
	 */
	private List<View[]> mViewToRemoveByWord;

	/**
	 * Drawable used for the highlighted solution cells; resetView sets it back to the plain cell
	 * drawable.
	 */
	private int mBackgroundResourceSolution;

	private List<Point[]> mPointsBottomLetter;

	/**
	 * Word tags in word order, so index i is the tag of mWordsArray[i].
	 */
	private List<TagView> mViewBottomLetter;

	private float mSpaceBetweenBottomLine;

	private float mHeightAllBottomLines;

	private TextView mFindByTextView;

	/**
	 * Letters of the current trace, appended in the same order as mPointSequence.
	 */
	private StringBuffer mLetterSequenceStringBuffer;

	/**
	 * Number of settlement animations started since the last displayLetters; a settlement is
	 * reported as the last one when this reaches the word count.
	 */
	private int mCountSettlementGridDone;

	/**
	 * Kept so cancelAnimation can strip its listeners and cancel it before the views are rebuilt.
	 */
	private AnimatorSet gridAnimatorSet;

	private AnimatorSet letterBottomAnimatorSet;

	private AnimatorSet indicationsAnimatorSet;

	/**
	 * Each constructor ends in init; views are built later, once onSizeChanged supplies the size.
	 */
	public GameView(Context context) {
		super(context);
		init();
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Creates only the trace containers and the spring system; the grid, tags and label need the
	 * view size and the game data.
	 */
	private void init() {
		mPointSequence = new ArrayList<Point>();
		mListColorSolutionLetters = new ArrayList<TextViewQuestrialRegular>();
		mLetterSequenceStringBuffer = new StringBuffer();
		mSpringSystem = SpringSystem.create();
	}

	/**
	 * Stores the level data without building any views; the grid size comes from the row count of
	 * gameMatrix.
	 */
	public void setGameData(String[][] gameMatrix, String[] wordsArray) {

		mGameMatrix = gameMatrix;
		mWordsArray = wordsArray;
		mMatrixSize = mGameMatrix.length;

		// Pre-filled with one null per word so that set(indexWord) in animateGoodLetter is always
		// in range; an empty word array gives an empty list.
		mViewToRemoveByWord = Collections.synchronizedList(new ArrayList<View[]>(mWordsArray.length));

		for (int i = 0; i < mWordsArray.length; i++) {
			mViewToRemoveByWord.add(null);
		}
	}

	/**
	 * Clears the previously stored list object itself before swapping it out, so any other holder
	 * of that list also sees it emptied.
	 */
	public void setInitIndications(List<int[]> initIndexWordIndexCharacterForIndicationUsed) {

		if (mInitIndexWordIndexCharacterForIndicationUsed != null) {
			mInitIndexWordIndexCharacterForIndicationUsed.clear();
		}

		mInitIndexWordIndexCharacterForIndicationUsed = initIndexWordIndexCharacterForIndicationUsed;
	}

	public void setOnGameViewCallback(OnGameViewCallback onGameViewCallback) {
		mOnGameViewCallback = onGameViewCallback;
	}

	/**
	 * Cancelling first removes the reveal listeners, so an unfinished chain cannot call into views
	 * that removeAllViews has just dropped. fromNewLevel=true shows the letters at once, and the
	 * last size from onSizeChanged is reused.
	 */
	public void newLevel(String[][] gameMatrix, String[] wordsArray) {

		cancelAnimation();

		removeAllViews();

		setGameData(gameMatrix, wordsArray);

		initView(true);
	}

	public void lockTouch() {
		mLockTouch = true;
	}

	public void unlockTouch() {
		mLockTouch = false;
	}

	/**
	 * Splits the height left after header, footer and spacing_10 into 75% for the grid and 25% for
	 * the tags, then builds the grid, tags and label hidden and starts the reveal. It reads
	 * mViewWidth, mViewHeight, mGameMatrix and mWordsArray, so both the size and the data must be
	 * set.
	 */
	public void initView(boolean fromNewLevel) {

		mFindByTextView = new TextViewRobotoSlabRegular(getContext());
		mFindByTextView.setTextColor(getResources().getColor(R.color.game_text_color));
		mFindByTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_13));
		mFindByTextView
				.setText(getResources().getString(R.string.game_lbl_foundby_string_format, String.format("%.2f", mFindByCount)));

		// Measures the label text formatted with 0, to reserve its height below the grid before
		// the real count is known.
		Rect boxFoundByTextView = new Rect();
		mFindByTextView.getPaint().getTextBounds(getResources().getString(R.string.game_lbl_foundby_string_format, 0), 0,
				getResources().getString(R.string.game_lbl_foundby_string_format, 0).length(), boxFoundByTextView);

		float imagePaddingRight = getResources().getDimension(R.dimen.spacing_1);
		final int imagePaddingLeft = Math.round(getResources().getDimension(R.dimen.spacing_1));
		final float imagePaddingTop = 0;
		float imagePaddingBottom = getResources().getDimension(R.dimen.spacing_7);

		// Example: view height 1000, header 100, footer 150, spacing_10 50 and spacing_3 10 give
		// (1000 - 300) * 0.75 - 10 = 515.
		int heightTopPart = Math.round((mViewHeight - getResources().getDimension(R.dimen.header_height_game)
				- getResources().getDimension(R.dimen.game_height_footer_btn) - getResources().getDimension(R.dimen.spacing_10))
				* 0.75f - getResources().getDimension(R.dimen.spacing_3));

		// Removes two spacing_4 margins, the label height and the cell's top and bottom padding
		// from the top part.
		int availableHeightForGrid = Math.round(heightTopPart - getResources().getDimension(R.dimen.spacing_4) * 2
				- boxFoundByTextView.height() - imagePaddingTop - imagePaddingBottom);
		int availableWidthForGrid = Math.round(mViewWidth - getResources().getDimension(R.dimen.spacing_20) * 2);

		// The smaller side wins so the square grid fits both ways; with width 600 and spacing_20
		// 40, the available width is 520, and an available height of 500 gives mGridSize 500.
		if (availableHeightForGrid > availableWidthForGrid) {
			mGridSize = availableWidthForGrid;
		} else {
			mGridSize = availableHeightForGrid;
		}

		// The leftover height is split above and below the grid; the division is on ints, so an
		// odd remainder loses half a pixel.
		mGridTopMargin = Math.round(((availableHeightForGrid - mGridSize) / 2)
				+ getResources().getDimension(R.dimen.header_height_game));
		int gridLeftMargin = Math.round((mViewWidth - mGridSize) / 2);

		final int letterSpacing;
		// Matrices of size 4 or less use the 2x2 drawables and the wider spacing_2 gap.
		if (mMatrixSize <= 4) {
			mDrawableBackgroundLetter = R.drawable.nine_fond_case_2x2;
			mDrawableBackgroundLetterOver = R.drawable.nine_fond_case_2x2_over;
			mDrawableBackgroundLetterWrong = R.drawable.nine_fond_case_2x2_rouge;
			letterSpacing = Math.round(getResources().getDimension(R.dimen.spacing_2));
		} else {
			mDrawableBackgroundLetter = R.drawable.nine_fond_case_7x7;
			mDrawableBackgroundLetterOver = R.drawable.nine_fond_case_7x7_over;
			mDrawableBackgroundLetterWrong = R.drawable.nine_fond_case_7x7_rouge;
			letterSpacing = Math.round(getResources().getDimension(R.dimen.spacing_1));
		}

		// Example: mGridSize 500, 5 cells and a gap of 4 give (500 - 16) / 5 = 96 by integer
		// division, so the grid can come out a few pixels narrower than mGridSize.
		mGridLetterSize = Math.round((mGridSize - (mMatrixSize - 1) * (letterSpacing)) / mMatrixSize);

		// Each view is larger than the cell face by its padding, and X is shifted left by
		// imagePaddingLeft, so the face itself lines up with the grid column.
		mLetterWidth = Math.round(mGridLetterSize + imagePaddingLeft + imagePaddingRight);
		mLetterHeight = Math.round(mGridLetterSize + imagePaddingTop + imagePaddingBottom);

		mXPositionMatrix = new int[mMatrixSize][mMatrixSize];
		mYPositionMatrix = new int[mMatrixSize][mMatrixSize];

		// X depends only on the column j and Y only on the row i.
		for (int i = 0; i < mMatrixSize; i++) {
			for (int j = 0; j < mMatrixSize; j++) {
				mXPositionMatrix[i][j] = gridLeftMargin - imagePaddingLeft + (mGridLetterSize + letterSpacing) * j;
				mYPositionMatrix[i][j] = mGridTopMargin + (mGridLetterSize + letterSpacing) * i;
			}
		}

		addLetterGridView();

		float marginTopBottom = getResources().getDimension(R.dimen.spacing_9);
		float marginLeftRight = getResources().getDimension(R.dimen.spacing_14);

		// The complement of heightTopPart: the 25% share plus spacing_3. With the numbers above
		// this is 700 * 0.25 + 10 = 185.
		float heightBottomPart = Math
				.round((mViewHeight - getResources().getDimension(R.dimen.header_height_game)
						- getResources().getDimension(R.dimen.game_height_footer_btn) - getResources().getDimension(
						R.dimen.spacing_10))
						* 0.25f + getResources().getDimension(R.dimen.spacing_3));

		float heightAvailableBottomPart = heightBottomPart - 2 * marginTopBottom;

		float widthAvailableBottomPart = mViewWidth - 2 * marginLeftRight;

		mPointsBottomLetter = new ArrayList<Point[]>(mWordsArray.length);

		// Reused across rebuilds; the tags it held were already removed from the layout by
		// removeAllViews.
		if (mViewBottomLetter == null) {
			mViewBottomLetter = new ArrayList<TagView>(mWordsArray.length);
		} else {
			mViewBottomLetter.clear();
		}

		// we get the number of words per line according to theirs letters
		int totalCountAnswerLetters = 0;
		for (String word : mWordsArray) {
			totalCountAnswerLetters += word.length();
		}

		// The target letters per line is a third of all answer letters plus 30%. Example: 18
		// letters give 6 + 1.8 = 7.8, truncated to 7.
		int countLettersByLine = (int) (totalCountAnswerLetters / 3f + (totalCountAnswerLetters / 3f * 0.3f));

		List<Integer> countWordLineByLine = new ArrayList<Integer>();

		int totalCountAnswerLettersByLine = 0;
		int countWordByLine = 0;

		// Two or fewer words share one line. Otherwise the loop fills lines greedily: a line
		// closes once it reaches the target, but never right before the last word. Example:
		// lengths 5, 4, 3, 6 with target 7 give lines of 2 and 2 words. An empty word array gives
		// one line of zero words.
		if (mWordsArray.length <= 2) {
			countWordLineByLine.add(mWordsArray.length);
		} else {
			for (int i = 0; i < mWordsArray.length; i++) {
				if (totalCountAnswerLettersByLine >= countLettersByLine && (i != mWordsArray.length - 1)) {

					countWordLineByLine.add(countWordByLine);
					totalCountAnswerLettersByLine = 0;
					countWordByLine = 0;
				}

				totalCountAnswerLettersByLine += mWordsArray[i].length();
				countWordByLine++;

				if (i == mWordsArray.length - 1) {
					countWordLineByLine.add(countWordByLine);
				}

			}
		}

		int indexDisplayedWord = 0;

		float widthLine = 0;
		float heightLine;
		float spaceBetweenTag = getResources().getDimension(R.dimen.spacing_10);

		float heightLines;

		float scaleLine = 0;

		ArrayList<Float> widthLineList = new ArrayList<Float>(countWordLineByLine.size());

		// We populate the layout with the words at the bottom of
		// the screen
		for (int i = 0; i < countWordLineByLine.size(); i++) {
			for (int j = 0; j < countWordLineByLine.get(i); j++) {

				TagView tagView = new TagView(getContext());
				// setData returns the width used for the layout params; the number shown on the
				// tag starts at 1.
				int widthTagView = tagView.setData(mWordsArray[indexDisplayedWord], false, indexDisplayedWord + 1);

				FrameLayout.LayoutParams lpTagView = (FrameLayout.LayoutParams) tagView.getLayoutParams();
				if (lpTagView == null) {
					lpTagView = new FrameLayout.LayoutParams(widthTagView, (int) (getResources().getDimension(
							R.dimen.tag_height_word) + 0.5f));
				} else {
					lpTagView.height = (int) (getResources().getDimension(R.dimen.tag_height_word) + 0.5f);
					lpTagView.width = widthTagView;
				}
				tagView.setLayoutParams(lpTagView);

				mViewBottomLetter.add(tagView);

				// measure(0, 0) uses UNSPECIFIED specs, giving the natural size before any layout
				// pass; the placement pass relies on these measured sizes.
				tagView.measure(0, 0);

				widthLine += tagView.getMeasuredWidth();

				if (j != countWordLineByLine.get(i) - 1) {
					widthLine += spaceBetweenTag;
				}

				indexDisplayedWord++;
			}

			widthLineList.add(widthLine);

			// We calculate the scaling of the bottom lines if the width they
			// occupy exceeds the available width
			if (widthLine > widthAvailableBottomPart) {
				if (scaleLine == 0 || scaleLine > widthAvailableBottomPart / widthLine) {
					scaleLine = widthAvailableBottomPart / widthLine;
				}
			}

			widthLine = 0;
		}

		heightLine = getResources().getDimension(R.dimen.tag_height_word);

		// Total block height is the lines plus the gaps between them.
		heightLines = (heightLine * countWordLineByLine.size() + ((countWordLineByLine.size() - 1) * spaceBetweenTag));

		if (scaleLine == 0 || scaleLine > heightAvailableBottomPart / heightLines) {
			scaleLine = heightAvailableBottomPart / heightLines;
		}

		if (scaleLine == 0 || scaleLine > 1) {
			scaleLine = 1;
		}

		heightLine = heightLine * scaleLine;

		int indexDisplayedWord2 = 0;
		float currentWidth = 0;
		float currentHeight = 0;

		// We can move the words to the bottom of the screen with all
		// scaling
		// that we got just seen
		for (int i = 0; i < countWordLineByLine.size(); i++) {

			widthLine = widthLineList.get(i);

			for (int j = 0; j < countWordLineByLine.get(i); j++) {

				// Y is the top of the bottom part, plus the vertical centring of the scaled block,
				// plus the margin, plus the scaled heights and gaps of the earlier lines; X
				// centres this line's own scaled width the same way.
				float yPosition = heightTopPart
						+ getResources().getDimension(R.dimen.header_height_game)
						+ ((heightAvailableBottomPart - (heightLines * scaleLine)) / 2) + marginTopBottom + currentHeight
						+ i * spaceBetweenTag * scaleLine;
				float xPosition = ((widthAvailableBottomPart - (widthLine * scaleLine)) / 2) + marginLeftRight + currentWidth
						+ j * spaceBetweenTag * scaleLine;

				// With the pivot at the centre, scaling shrinks the tag around its middle;
				// subtracting (w - w * scale) / 2 below moves its visible left edge onto
				// xPosition.
				ViewHelper.setPivotX(mViewBottomLetter.get(indexDisplayedWord2), mViewBottomLetter.get(indexDisplayedWord2)
						.getMeasuredWidth() / 2f);
				ViewHelper.setPivotY(mViewBottomLetter.get(indexDisplayedWord2), mViewBottomLetter.get(indexDisplayedWord2)
						.getMeasuredHeight() / 2f);

				ViewHelper.setScaleX(mViewBottomLetter.get(indexDisplayedWord2), scaleLine);
				ViewHelper.setScaleY(mViewBottomLetter.get(indexDisplayedWord2), scaleLine);

				ViewHelper.setX(mViewBottomLetter.get(indexDisplayedWord2),
						xPosition
						- ((mViewBottomLetter.get(indexDisplayedWord2).getMeasuredWidth() - mViewBottomLetter.get(
								indexDisplayedWord2).getMeasuredWidth()
								* scaleLine) / 2));

				ViewHelper.setY(mViewBottomLetter.get(indexDisplayedWord2),
						yPosition
						- ((mViewBottomLetter.get(indexDisplayedWord2).getMeasuredHeight() - mViewBottomLetter.get(
								indexDisplayedWord2).getMeasuredHeight()
								* scaleLine) / 2));

				// Advances by the scaled width; the scaled gap is added through the j *
				// spaceBetweenTag term instead.
				currentWidth = currentWidth + mViewBottomLetter.get(indexDisplayedWord2).getMeasuredWidth() * scaleLine;

				indexDisplayedWord2++;
			}

			currentHeight = currentHeight + heightLine;

			currentWidth = 0;
		}

		// Tags are added hidden; displayLetterBottomView makes them visible later.
		addLetterBottomView();

		// A new level reveals at once. A size change waits 500 ms unless animations are disabled.
		if (fromNewLevel) {
			displayLetters();
		} else {
			if (AppController.isAnimationDisable()) {
				displayLetters();
			} else {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						displayLetters();
					}
				}, 500);
			}

		}

		// Places the label right under the grid: centring offset, grid height, cell paddings and
		// header.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.topMargin = Math.round((((availableHeightForGrid - mGridSize) / 2) + mGridSize + imagePaddingTop + imagePaddingBottom + getResources()
				.getDimension(R.dimen.header_height_game)));
		mFindByTextView.setLayoutParams(lp);
		// A challenge grid (setGameData(String[][])) has no words, so no "found by" share either.
		mFindByTextView.setVisibility(mWordsArray.length == 0 ? GONE : VISIBLE);

		addView(mFindByTextView);
	}

	/**
	 * Builds a fresh hidden view for every slot from mGameMatrix at its home position, with text
	 * half the cell size; it replaces the whole mViewMatrix array.
	 */
	private void addLetterGridView() {

		mViewMatrix = new TextViewQuestrialRegular[mMatrixSize][mMatrixSize];

		for (int i = 0; i < mMatrixSize; i++) {
			for (int j = 0; j < mMatrixSize; j++) {

				TextViewQuestrialRegular letterTextView = new TextViewQuestrialRegular(getContext());

				letterTextView.setBackgroundResource(mDrawableBackgroundLetter);

				letterTextView.setLayoutParams(new LayoutParams(mLetterWidth, mLetterHeight));

				letterTextView.setText(mGameMatrix[i][j]);
				letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGridLetterSize * 0.5f);
				letterTextView.setTextColor(getResources().getColor(R.color.text_on_white));
				letterTextView.setGravity(Gravity.CENTER);

				letterTextView.setVisibility(View.GONE);

				ViewHelper.setY(letterTextView, mYPositionMatrix[i][j]);
				ViewHelper.setX(letterTextView, mXPositionMatrix[i][j]);

				addView(letterTextView);

				mViewMatrix[i][j] = letterTextView;
			}
		}
	}

	/**
	 * Only cells not yet visible are shown, and in both branches the tags are revealed next,
	 * directly or from the animation's end.
	 */
	private void displayLetterGridView() {

		if (AppController.isAnimationDisable()) {

			for (int i = 0; i < mMatrixSize; i++) {
				for (int j = 0; j < mMatrixSize; j++) {
					if (mViewMatrix[i][j] != null && mViewMatrix[i][j].getVisibility() != VISIBLE) {
						mViewMatrix[i][j].setVisibility(VISIBLE);
					}
				}
			}

			displayLetterBottomView();

		} else {

			List<Animator> animatorList = new ArrayList<Animator>();

			List<View> viewList = new ArrayList<View>(mMatrixSize * mMatrixSize);

			for (int i = 0; i < mMatrixSize; i++) {
				for (int j = 0; j < mMatrixSize; j++) {
					if (mViewMatrix[i][j] != null && mViewMatrix[i][j].getVisibility() != VISIBLE) {

						ViewHelper.setScaleY(mViewMatrix[i][j], 0);
						ViewHelper.setScaleX(mViewMatrix[i][j], 0);

						mViewMatrix[i][j].setVisibility(View.VISIBLE);

						viewList.add(mViewMatrix[i][j]);
					}
				}
			}

			// Shuffling makes the cells pop in in random order.
			Collections.shuffle(viewList);

			int startDelay = 0;

			for (View view : viewList) {

				ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
				animator.setStartDelay(startDelay);
				animator.setDuration(250);
				animatorList.add(animator);

				animator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
				animator.setStartDelay(startDelay);
				animator.setDuration(250);
				animatorList.add(animator);

				// Staggers the starts so the last cell begins about 250 ms after the first.
				// Example: a 5x5 grid gives round(250 / 24) = 10 ms per cell, so the last starts
				// at 240 ms.
				startDelay = startDelay + Math.round((250 / (float) (mMatrixSize * mMatrixSize - 1)));

			}

			gridAnimatorSet = new AnimatorSet();
			gridAnimatorSet.playTogether(animatorList);
			// The overshoot applies to every child, so each cell grows slightly past full size
			// before settling.
			gridAnimatorSet.setInterpolator(new OvershootInterpolator(1.5f));
			gridAnimatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {}

				@Override
				public void onAnimationEnd(Animator animator) {
					displayLetterBottomView();
				}

				@Override
				public void onAnimationCancel(Animator animator) {}

				@Override
				public void onAnimationRepeat(Animator animator) {}

			});

			gridAnimatorSet.start();
		}

	}

	/**
	 * Maps word indexes 0 to 8 to nine colour drawables in the 2x2 or 7x7 family; any other index,
	 * including -1, gives the plain cell drawable.
	 */
	private int getBackgroundColorLetter(int indexWord) {

		int backgroundDrawableResource;

		switch (indexWord) {
			case 0:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_1;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_1;
				}
				break;

			case 1:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_2;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_2;
				}
				break;

			case 2:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_3;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_3;
				}
				break;

			case 3:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_4;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_4;
				}
				break;

			case 4:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_5;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_5;
				}
				break;

			case 5:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_6;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_6;
				}
				break;

			case 6:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_7;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_7;
				}
				break;

			case 7:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_8;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_8;
				}
				break;

			case 8:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2_9;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7_9;
				}
				break;

			default:
				if (mMatrixSize <= 4) {
					backgroundDrawableResource = R.drawable.nine_fond_case_2x2;
				} else {
					backgroundDrawableResource = R.drawable.nine_fond_case_7x7;
				}
				break;
		}

		return backgroundDrawableResource;
	}

	/**
	 * In the coordinates, [i][0] is the column and [i][1] the row. Each cell pulses from 1 to 1.1
	 * and back through 0.9 with CycleInterpolator(1), starting 250 ms after the previous one, and
	 * turns white on the word's colour when its pulse starts. Only one word is tracked at a time,
	 * since mListColorSolutionLetters is cleared first. Touch stays locked while the set runs, and
	 * null input does nothing.
	 */
	public void highlightSolutionWord(int[][] coordinatesSolutionOfWord, final int indexWord) {
		if (coordinatesSolutionOfWord != null) {

			List<Animator> animatorList = new ArrayList<Animator>();

			mListColorSolutionLetters.clear();
			mBackgroundResourceSolution = getBackgroundColorLetter(indexWord);

			for (int i = 0; i < coordinatesSolutionOfWord.length; i++) {

				final TextViewQuestrialRegular letterView = mViewMatrix[coordinatesSolutionOfWord[i][1]][coordinatesSolutionOfWord[i][0]];

				mListColorSolutionLetters.add(mViewMatrix[coordinatesSolutionOfWord[i][1]][coordinatesSolutionOfWord[i][0]]);

				ValueAnimator valueAnimator;

				valueAnimator = ObjectAnimator
						.ofFloat(mViewMatrix[coordinatesSolutionOfWord[i][1]][coordinatesSolutionOfWord[i][0]], "scaleX", 1f, 1.1f);

				valueAnimator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

						letterView.setTextColor(Color.WHITE);
						// Reads the field when the pulse starts, not when it is scheduled.
						letterView.setBackgroundResource(mBackgroundResourceSolution);
					}

					@Override
					public void onAnimationEnd(Animator animation) {}

					@Override
					public void onAnimationCancel(Animator animation) {}

					@Override
					public void onAnimationRepeat(Animator animation) {}
				});

				valueAnimator.setDuration(250);
				valueAnimator.setStartDelay(i * 250);
				animatorList.add(valueAnimator);

				valueAnimator = ObjectAnimator
						.ofFloat(mViewMatrix[coordinatesSolutionOfWord[i][1]][coordinatesSolutionOfWord[i][0]], "scaleY", 1f, 1.1f);
				valueAnimator.setDuration(250);
				valueAnimator.setStartDelay(i * 250);
				animatorList.add(valueAnimator);
			}

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animatorList);
			animatorSet.setInterpolator(new CycleInterpolator(1));
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					lockTouch();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					unlockTouch();
				}

				@Override
				public void onAnimationCancel(Animator animation) {}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});

			animatorSet.start();
		}
	}

	/**
	 * Adds every tag hidden; the caller must have removed them beforehand or addView would get a
	 * view that already has a parent.
	 */
	private void addLetterBottomView() {

		for (TagView tagView : mViewBottomLetter) {
			tagView.setVisibility(View.GONE);
			addView(tagView);
		}

	}

	/**
	 * Fades every hidden tag from alpha 0 to 1 over 350 ms, then applies the initial hints; with
	 * animations disabled it jumps straight to the hints.
	 */
	private void displayLetterBottomView() {

		if (AppController.isAnimationDisable()) {

			for (TagView view : mViewBottomLetter) {
				if (view.getVisibility() != VISIBLE) {
					view.setVisibility(VISIBLE);
				}
			}

			displayInitIndications();

		} else {
			List<Animator> animatorList = new ArrayList<Animator>();

			for (TagView view : mViewBottomLetter) {
				if (view.getVisibility() != VISIBLE) {
					view.setVisibility(VISIBLE);

					animatorList.add(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
				}
			}

			letterBottomAnimatorSet = new AnimatorSet();
			letterBottomAnimatorSet.playTogether(animatorList);
			letterBottomAnimatorSet.setDuration(350);
			letterBottomAnimatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {}

				@Override
				public void onAnimationEnd(Animator animator) {
					displayInitIndications();
				}

				@Override
				public void onAnimationCancel(Animator animator) {}

				@Override
				public void onAnimationRepeat(Animator animator) {}
			});

			letterBottomAnimatorSet.start();
		}

	}

	/**
	 * Resets the settlement counter so the last-word check counts again from a fresh board.
	 */
	private void displayLetters() {
		mCountSettlementGridDone = 0;
		displayLetterGridView();
	}

	/**
	 * Animates each tag's translationY from its current Y to the view height, after a 400 ms delay
	 * and over 350 ms.
	 */
	public void dismissLetterBottomView() {
		List<Animator> animatorList = new ArrayList<Animator>();

		for (TagView view : mViewBottomLetter) {
			animatorList.add(ObjectAnimator.ofFloat(view, "translationY", ViewHelper.getY(view), ViewHelper.getY(view)
					+ (mViewHeight - ViewHelper.getY(view))));
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setDuration(350);
		animatorSet.setStartDelay(400);
		animatorSet.start();
	}

	/**
	 * Recounts hints from scratch: every tag's count is reset, then one undisplayed hint is added
	 * per used entry to the word at index [0], and only then are the hints drawn. onInitFinished
	 * fires even when no hint list was set.
	 */
	private void displayInitIndications() {

		if (mInitIndexWordIndexCharacterForIndicationUsed != null) {

			for (TagView tagView : mViewBottomLetter) {
				tagView.resetHintCount();
			}

			for (int i = 0; i < mInitIndexWordIndexCharacterForIndicationUsed.size(); i++) {
				int indexWord = mInitIndexWordIndexCharacterForIndicationUsed.get(i)[0];
				mViewBottomLetter.get(indexWord).addHintLetterWithoutDisplayed();
			}

			for (TagView tagView : mViewBottomLetter) {
				tagView.displayHint();
			}

		}

		if (mOnGameViewCallback != null) {
			mOnGameViewCallback.onInitFinished();
		}

	}

	/**
	 * The value is stored even before the label exists, so the next initView shows it.
	 */
	public void setFindByTextView(float count) {

		mFindByCount = count;

		if (mFindByTextView != null) {
			mFindByTextView.setText(getResources().getString(R.string.game_lbl_foundby_string_format,
					String.format("%.2f", mFindByCount)));
		}

	}

	/**
	 * Fades the label out over 250 ms after a 400 ms delay.
	 */
	public void dismissFindByTextView() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mFindByTextView, "alpha", 1f, 0f).setDuration(250);
		objectAnimator.setStartDelay(400);
		objectAnimator.start();
	}

	/**
	 * Called by the host after it accepts the traced word, which starts the found-word animation
	 * chain.
	 */
	public void letterSequenceIsCorrect(final int[][] coordinatesSolutionOfWord, final int indexWord) {

		animateGoodLetter(coordinatesSolutionOfWord, indexWord);
	}

	public void letterSequenceIsIncorrect(final int[][] coordinatesSolutionOfWord, final int indexWord) {

		animateErrorLetter(coordinatesSolutionOfWord, indexWord);
	}

	/**
	 * Cancels the reveal chain, replaces every remaining grid view with a fresh one from
	 * mGameMatrix, marks all tags not found, drops the highlight and runs the reveal again. Slots
	 * that were already null need no removal, because displayWord removed those views.
	 */
	public void resetView() {

		cancelAnimation();

		for (int i = 0; i < mMatrixSize; i++) {
			for (int j = 0; j < mMatrixSize; j++) {
				if (mViewMatrix[i][j] != null) {
					removeView(mViewMatrix[i][j]);
					mViewMatrix[i][j] = null;
				}
			}
		}

		addLetterGridView();

		for (TagView view : mViewBottomLetter) {
			view.setFind(false);
			removeView(view);
		}

		mListColorSolutionLetters.clear();

		mBackgroundResourceSolution = getBackgroundColorLetter(-1);

		addLetterBottomView();
		displayLetters();
	}

	public float getSpaceBetweenBottomLine() {
		return mSpaceBetweenBottomLine;
	}

	public float getHeightAllBottomLines() {
		return mHeightAllBottomLines;
	}

	/**
	 * Adds a hint to the tag and wobbles it by 10% of its current scale; CycleInterpolator(3) runs
	 * three swings in 400 ms and ends at the starting scale.
	 */
	public void displayIndicationLetter(final int indexWord) {

		mViewBottomLetter.get(indexWord).addHintLetter();

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(mViewBottomLetter.get(indexWord), "scaleX",
				ViewHelper.getScaleX(mViewBottomLetter.get(indexWord)),
				ViewHelper.getScaleX(mViewBottomLetter.get(indexWord)) + ViewHelper.getScaleX(mViewBottomLetter.get(indexWord))
						* 0.1f), ObjectAnimator.ofFloat(mViewBottomLetter.get(indexWord), "scaleY",
				ViewHelper.getScaleY(mViewBottomLetter.get(indexWord)),
				ViewHelper.getScaleY(mViewBottomLetter.get(indexWord)) + ViewHelper.getScaleY(mViewBottomLetter.get(indexWord))
						* 0.1f));
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new CycleInterpolator(3));
		animatorSet.start();

	}

	/**
	 * Listeners are removed before cancel because cancel also calls onAnimationEnd, which would
	 * otherwise start the next stage of the reveal chain.
	 */
	private void cancelAnimation() {
		if (gridAnimatorSet != null) {
			gridAnimatorSet.removeAllListeners();
			gridAnimatorSet.cancel();
		}

		if (letterBottomAnimatorSet != null) {
			letterBottomAnimatorSet.removeAllListeners();
			letterBottomAnimatorSet.cancel();
		}

		if (indicationsAnimatorSet != null) {
			indicationsAnimatorSet.removeAllListeners();
			indicationsAnimatorSet.cancel();
		}
	}

	/**
	 * The spring runs from 1 to 0 and scale = 1 - 0.1 * value, so the cell jumps to 0.9 and
	 * springs back to 1 with the given tension and damping.
	 */
	private void animateTouchLetter(final TextView letterView) {

		Spring spring = mSpringSystem.createSpring();

		SpringConfig config = new SpringConfig(TENSION, DAMPER);
		spring.setSpringConfig(config);
		spring.addListener(new SimpleSpringListener() {

			@Override
			public void onSpringUpdate(Spring spring) {

				float value = (float) spring.getCurrentValue();
				float scale = 1f - (0.1f * value);
				ViewHelper.setScaleX(letterView, scale);
				ViewHelper.setScaleY(letterView, scale);
			}

		});

		spring.setCurrentValue(1f);
		spring.setEndValue(0);

	}

	/**
	 * Setting each spring to 0 first gives its cell scale 1, so no cell is left shrunk when the
	 * spring is destroyed mid-motion.
	 */
	private void destroyAllSpring() {

		for (Spring spring : mSpringSystem.getAllSprings()) {
			spring.setCurrentValue(0);
			spring.destroy();
		}

	}

	/**
	 * Marks each traced cell with the wrong drawable and colour and rocks it up to 5 degrees each
	 * way; CycleInterpolator(2) makes two swings and ends at 0. At the end it stops the springs,
	 * and cleanViews restores the colours and empties the trace.
	 */
	private void animateErrorLetter(final int[][] coordinatesSolutionOfWord, final int indexWord) {

		List<Animator> animatorList = new ArrayList<Animator>();

		for (Point p : mPointSequence) {

			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "rotation", 0, 5));
			mViewMatrix[p.x][p.y].setBackgroundResource(mDrawableBackgroundLetterWrong);
			mViewMatrix[p.x][p.y].setTextColor(getResources().getColor(R.color.text_wrong));
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setDuration(350);
		animatorSet.setInterpolator(new CycleInterpolator(2));
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				destroyAllSpring();
				cleanViews(coordinatesSolutionOfWord, indexWord);
			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}

		});

		animatorSet.start();
	}

	/**
	 * First stage of the found-word chain. It colours the traced cells with the word's drawable,
	 * then moves them into one row centred across the view and vertically centred on the grid,
	 * with each cell overlapping the previous one by 20% of its size.
	 */
	private void animateGoodLetter(final int[][] coordinatesSolutionOfWord, final int indexWord) {

		destroyAllSpring();

		List<Animator> animatorList = new ArrayList<Animator>();

		int j = 0;

		final View[] viewArray = new View[mPointSequence.size()];

		int backgroundDrawableResource = getBackgroundColorLetter(indexWord);

		float percentOverlap = 0.8f;

		final float sizeLetterAfterAnim;
		// Words shorter than 4 letters are sized as if they had 4, which keeps short words from
		// growing large. Example: mGridSize 500 and 5 letters give 500 / (1 + 4 * 0.8) = about
		// 119; 3 letters give 500 / 3.4 = about 147.
		if (mPointSequence.size() < 4) {
			sizeLetterAfterAnim = mGridSize / (1f + 3 * percentOverlap);
		} else {
			sizeLetterAfterAnim = mGridSize / (1f + (mPointSequence.size() - 1f) * percentOverlap);
		}

		float yPosition = ((mGridSize - sizeLetterAfterAnim) / 2) + mGridTopMargin;
		// Centres the row width (1 + (n - 1) * 0.8) * size; with 5 letters that is 4.2 * 119 =
		// 500, so x = (mViewWidth - 500) / 2.
		float xPositionFixed = (mViewWidth - (1f + (mPointSequence.size() - 1f) * percentOverlap) * sizeLetterAfterAnim) / 2;

		for (Point p : mPointSequence) {

			mViewMatrix[p.x][p.y].setBackgroundResource(backgroundDrawableResource);

			// A top-left pivot keeps the translated point at the cell's top-left corner while it
			// scales.
			ViewHelper.setPivotX(mViewMatrix[p.x][p.y], 0);
			ViewHelper.setPivotY(mViewMatrix[p.x][p.y], 0);

			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "translationX", ViewHelper.getX(mViewMatrix[p.x][p.y]),
					sizeLetterAfterAnim * percentOverlap * j + xPositionFixed));
			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "translationY", ViewHelper.getY(mViewMatrix[p.x][p.y]),
					yPosition));

			// The scale makes the cell's width equal sizeLetterAfterAnim; the vertical scale uses
			// the same width ratio so the cell keeps its proportions.
			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "scaleX", 1, sizeLetterAfterAnim
					/ mViewMatrix[p.x][p.y].getWidth()));
			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "scaleY", 1, sizeLetterAfterAnim
					/ mViewMatrix[p.x][p.y].getWidth()));

			viewArray[j] = mViewMatrix[p.x][p.y];

			j++;
		}

		// Going from last to first, each bringToFront puts a cell at the top of the drawing order,
		// so the first traced letter ends up on top of the ones after it.
		for (int i = mPointSequence.size() - 1; i >= 0; i--) {
			mViewMatrix[mPointSequence.get(i).x][mPointSequence.get(i).y].setVisibility(View.INVISIBLE);
			mViewMatrix[mPointSequence.get(i).x][mPointSequence.get(i).y].bringToFront();
			mViewMatrix[mPointSequence.get(i).x][mPointSequence.get(i).y].setVisibility(View.VISIBLE);
		}

		// Stored so displayWord can remove these views once they have landed on the tag.
		mViewToRemoveByWord.set(indexWord, viewArray);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setDuration(250);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				animStackLetters(coordinatesSolutionOfWord, indexWord, sizeLetterAfterAnim);
			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}

		});

		animatorSet.start();
	}

	/**
	 * After a 350 ms pause, slides the row together so each cell advances only 15% of its size,
	 * re-centred. Example: 5 letters of 119 px make a 1.6 * 119 = about 190 px stack.
	 */
	private void animStackLetters(final int[][] coordinatesSolutionOfWord, final int indexWord, final float sizeLetterAfterAnim) {

		List<Animator> animatorList = new ArrayList<Animator>();
		int j = 0;
		float percentOverlap = 0.15f;
		float xPositionFixed = (mViewWidth - (1f + (mPointSequence.size() - 1f) * percentOverlap) * sizeLetterAfterAnim) / 2;

		for (Point p : mPointSequence) {

			ViewHelper.setPivotX(mViewMatrix[p.x][p.y], 0);
			ViewHelper.setPivotY(mViewMatrix[p.x][p.y], 0);

			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "translationX", ViewHelper.getX(mViewMatrix[p.x][p.y]),
					sizeLetterAfterAnim * percentOverlap * j + xPositionFixed));

			j++;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setStartDelay(350);
		animatorSet.setDuration(200);

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				animDismissLetters(coordinatesSolutionOfWord, indexWord);
			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}

		});

		animatorSet.start();

	}

	/**
	 * Brings the word's tag above the grid cells and flies every traced cell onto it, scaled so
	 * its height is half the tag's measured height and centred in the tag. Before the flight
	 * starts, it also takes the cells out of mViewMatrix, checks the trace against the solution,
	 * clears the trace and compacts the grid.
	 */
	private void animDismissLetters(final int[][] coordinatesSolutionOfWord, final int indexWord) {

		List<Animator> animatorList = new ArrayList<Animator>();

		int j = 0;
		mViewBottomLetter.get(indexWord).setVisibility(View.INVISIBLE);
		mViewBottomLetter.get(indexWord).bringToFront();
		mViewBottomLetter.get(indexWord).setVisibility(View.VISIBLE);

		mViewBottomLetter.get(indexWord).measure(0, 0);

		int widthWord = mViewBottomLetter.get(indexWord).getMeasuredWidth();
		float heightWord = mViewBottomLetter.get(indexWord).getMeasuredHeight() * 0.5f;

		for (Point p : mPointSequence) {

			ViewHelper.setPivotX(mViewMatrix[p.x][p.y], 0);
			ViewHelper.setPivotY(mViewMatrix[p.x][p.y], 0);

			// Target X is the tag X plus (tag width - scaled cell width) / 2. Example: tag 200
			// wide, heightWord 20 and a 100x110 cell give scale 0.18, a scaled width of 18.2 and
			// an offset of about 91.
			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "translationX", ViewHelper.getX(mViewMatrix[p.x][p.y]),
					ViewHelper.getX(mViewBottomLetter.get(indexWord))
					+ (widthWord - mViewMatrix[p.x][p.y].getWidth() * (heightWord / mViewMatrix[p.x][p.y].getHeight())) / 2));
			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "translationY", ViewHelper.getY(mViewMatrix[p.x][p.y]),
					ViewHelper.getY(mViewBottomLetter.get(indexWord))
					+ ((heightWord * 2) - mViewMatrix[p.x][p.y].getHeight() * (heightWord / mViewMatrix[p.x][p.y].getHeight())) / 2));

			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "scaleX", ViewHelper.getScaleX(mViewMatrix[p.x][p.y]),
					heightWord / mViewMatrix[p.x][p.y].getHeight()));
			animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[p.x][p.y], "scaleY", ViewHelper.getScaleY(mViewMatrix[p.x][p.y]),
					heightWord / mViewMatrix[p.x][p.y].getHeight()));

			j++;
		}

		// The trace counts as the expected sequence only if the coordinates exist, have the same
		// length, and match cell by cell in order, with [0] the column and [1] the row.
		boolean isGoodSolutionSequence = true;
		int iIndexLetter = 0;
		if (coordinatesSolutionOfWord == null || mPointSequence.size() != coordinatesSolutionOfWord.length) {
			isGoodSolutionSequence = false;
		}

		for (Point p : mPointSequence) {

			// Nulling each slot here means cleanViews below skips restyling these cells and only
			// empties the trace; the animators already hold the view references.
			mViewMatrix[p.x][p.y] = null;

			if (isGoodSolutionSequence) {
				if (coordinatesSolutionOfWord != null) {
					if (mPointSequence.size() == coordinatesSolutionOfWord.length) {
						if (coordinatesSolutionOfWord[iIndexLetter][0] != p.y || coordinatesSolutionOfWord[iIndexLetter][1] != p.x) {
							isGoodSolutionSequence = false;
						}
					}
				}
			}

			iIndexLetter++;
		}

		final boolean isGoodSolutionSequenceFinal = isGoodSolutionSequence;

		cleanViews(null, indexWord);
		// Must follow the nulling. It only reorders the slots; the views keep their old Y until
		// animateSettlementGrid moves them.
		dropLetterInViewMatrix();

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {}

			@Override
			public void onAnimationEnd(Animator animator) {
				displayWord(indexWord, isGoodSolutionSequenceFinal);
			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}

		});

		animatorSet.start();
	}

	/**
	 * Marks the tag found, plays the validation sound, and pulses the tag by 15% and back over 350
	 * ms. When the pulse ends, it removes the cell views that flew onto the tag, frees the word's
	 * slot and settles the grid.
	 */
	private void displayWord(final int indexWord, final boolean isGoodSolutionSequence) {

		final String word = mWordsArray[indexWord];
		mViewBottomLetter.get(indexWord).setFind(true);

		mViewBottomLetter.get(indexWord).measure(0, 0);

		List<Animator> animatorList = new ArrayList<Animator>(word.length());

		animatorList.add(ObjectAnimator.ofFloat(mViewBottomLetter.get(indexWord), "scaleX",
				ViewHelper.getScaleX(mViewBottomLetter.get(indexWord)),
				ViewHelper.getScaleX(mViewBottomLetter.get(indexWord)) + ViewHelper.getScaleX(mViewBottomLetter.get(indexWord))
						* 0.15f));
		animatorList.add(ObjectAnimator.ofFloat(mViewBottomLetter.get(indexWord), "scaleY",
				ViewHelper.getScaleY(mViewBottomLetter.get(indexWord)),
				ViewHelper.getScaleY(mViewBottomLetter.get(indexWord)) + ViewHelper.getScaleY(mViewBottomLetter.get(indexWord))
						* 0.15f));

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setInterpolator(new CycleInterpolator(1));
		animatorSet.setDuration(350);

		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				SoundManager.getInstance().playWordValidated();
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				// Removes from the layout the grid views stored for this word in
				// animateGoodLetter.
				for (int i = 0; i < word.length(); i++) {

					if (mViewToRemoveByWord.get(indexWord) != null) {
						removeView(mViewToRemoveByWord.get(indexWord)[i]);
					}
				}

				Arrays.fill(mViewToRemoveByWord.get(indexWord), null);
				mViewToRemoveByWord.set(indexWord, null);

				animateSettlementGrid(isGoodSolutionSequence);
			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}

		});

		animatorSet.start();
	}

	/**
	 * Slides every remaining cell whose Y differs from its slot's home Y down to it over 450 ms
	 * with a slight overshoot. The counter is bumped when the animation starts, so
	 * isLastSettlement is true for the settlement of the word that brings the count to the word
	 * total.
	 */
	private void animateSettlementGrid(final boolean isGoodSolutionSequence) {

		List<Animator> animatorList = new ArrayList<Animator>();

		for (int i = 0; i < mMatrixSize; i++) {
			for (int j = 0; j < mMatrixSize; j++) {
				if (mViewMatrix[i][j] != null && ViewHelper.getY(mViewMatrix[i][j]) != mYPositionMatrix[i][j]) {
					animatorList.add(ObjectAnimator.ofFloat(mViewMatrix[i][j], "translationY", ViewHelper.getY(mViewMatrix[i][j]),
							mYPositionMatrix[i][j]));
				}

			}
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.setDuration(450);
		animatorSet.setInterpolator(new OvershootInterpolator(1.0f));
		animatorSet.addListener(new Animator.AnimatorListener() {

			boolean isLastSettlement = false;

			@Override
			public void onAnimationStart(Animator animator) {
				mCountSettlementGridDone++;
				isLastSettlement = mCountSettlementGridDone == mWordsArray.length;
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				if (mOnGameViewCallback != null) {
					mOnGameViewCallback.onSettlementGridFinished(isLastSettlement, isGoodSolutionSequence);
				}

			}

			@Override
			public void onAnimationCancel(Animator animator) {}

			@Override
			public void onAnimationRepeat(Animator animator) {}

		});

		animatorSet.start();
	}

	/**
	 * For each column, scans the rows from bottom to top, counting empty slots, and moves each
	 * cell down by the count seen below it. Example: rows [A, null, B, null, C] become [null,
	 * null, A, B, C]. Columns never change.
	 */
	private void dropLetterInViewMatrix() {

		for (int i = 0; i < mMatrixSize; i++) {
			int countSpace = 0;

			for (int j = mMatrixSize - 1; j >= 0; j--) {
				if ((mViewMatrix[j][i] != null) && countSpace > 0) {
					mViewMatrix[j + countSpace][i] = mViewMatrix[j][i];
					mViewMatrix[j][i] = null;
				} else if (mViewMatrix[j][i] == null) {
					countSpace++;
				}

			}
		}
	}

	/**
	 * Animates each tag's number background from its current colour to the given one with ARGB
	 * blending; the animators run one after another, 333 ms each, in word order.
	 */
	public void animColorNumberTags(int color) {

		// The Property reads and writes through the tag's getter and setter, which lets ofInt with
		// a single value start from the current colour.
		Property<TagView, Integer> property = new Property<TagView, Integer>(int.class, "backgroundNumberColor") {

			@Override
			public Integer get(TagView object) {
				return object.getBackgroundNumberColor();
			}

			@Override
			public void set(TagView object, Integer value) {

				object.setBackgroundNumberColor(value);
			}
		};

		List<Animator> animatorList = new ArrayList<Animator>();
		for (TagView tagView : mViewBottomLetter) {
			ObjectAnimator animator = ObjectAnimator.ofInt(tagView, property, color);
			animator.setEvaluator(new ArgbEvaluator());
			animator.setInterpolator(new DecelerateInterpolator(2));
			animator.setDuration(333);
			animatorList.add(animator);
		}

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(animatorList);
		set.start();

	}

	public void restoreNumberTagColor() {

		for (TagView tagView : mViewBottomLetter) {
			tagView.restoreInitColor();
		}
	}

	/**
	 * Every size change discards all children and rebuilds from the stored data with
	 * fromNewLevel=false, so the reveal waits 500 ms unless animations are disabled.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		mViewWidth = width;
		mViewHeight = height;

		removeAllViews();
		initView(false);
	}

	/**
	 * Always returns true so the view keeps the whole gesture. DOWN and MOVE both hit-test, so
	 * dragging extends the trace. UP reports the letters without clearing them; the trace is
	 * cleared by the correct, incorrect or clearSelection paths.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mLockTouch) {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					hitTest(Math.round(event.getX()), Math.round(event.getY()));
					break;

				case MotionEvent.ACTION_MOVE:
					hitTest(Math.round(event.getX()), Math.round(event.getY()));
					break;

				case MotionEvent.ACTION_UP:
					AppLog.d("Answer: " + mLetterSequenceStringBuffer.toString());
					if (mOnGameViewCallback != null) {
						mOnGameViewCallback.onLetterSequenceFinished(mLetterSequenceStringBuffer.toString());
					}
					break;

				default:
					break;
			}
		}

		return true;
	}

	/**
	 * Tests every remaining cell against the inner 80% of its face, inset 10% on each side, so a
	 * touch near the border between cells hits neither. Example: a cell at (100, 200) with a face
	 * of 96 gives the box 110..186 by 210..286, right and bottom edges excluded by Rect.contains.
	 */
	private void hitTest(int eventX, int eventY) {

		for (int x = 0; x < mMatrixSize; x++) {
			for (int y = 0; y < mMatrixSize; y++) {

				if (mViewMatrix[x][y] != null) {
					Rect letterBox = new Rect(Math.round(ViewHelper.getX(mViewMatrix[x][y]) + (mGridLetterSize * 0.1f)),
							Math.round(ViewHelper.getY(mViewMatrix[x][y]) + (mGridLetterSize * 0.1f)),
							Math.round(ViewHelper.getX(mViewMatrix[x][y]) + (mGridLetterSize * 0.9f)),
							Math.round(ViewHelper.getY(mViewMatrix[x][y]) + (mGridLetterSize * 0.9f)));

					if (letterBox.contains(eventX, eventY)) {

						// The loop variable x is the row and y the column, matching mViewMatrix
						// and the Point convention used everywhere else.
						Point letterCoordinate = new Point(x, y);

						if (isANeighborLastPoint(letterCoordinate)) {

							mViewMatrix[x][y].setBackgroundResource(mDrawableBackgroundLetterOver);
							mViewMatrix[x][y].setTextColor(getResources().getColor(R.color.text_on_color));
							mPointSequence.add(letterCoordinate);

							mLetterSequenceStringBuffer.append(mViewMatrix[x][y].getText());
							animateTouchLetter(mViewMatrix[x][y]);

							if (mOnGameViewCallback != null) {
								mOnGameViewCallback.onLetterSequenceChanged(mLetterSequenceStringBuffer.toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * With an empty trace any cell is accepted. A cell already in the trace is refused, so a path
	 * cannot revisit or step back. Otherwise the cell must be within one row and one column of the
	 * last point, diagonals included; the zero offset is already excluded by the repeat check.
	 */
	private boolean isANeighborLastPoint(Point letterCoordinate) {

		if (mPointSequence.size() != 0) {
			for (Point p : mPointSequence) {
				if ((p.x == letterCoordinate.x) && (p.y == letterCoordinate.y))
					return false;
			}

			for (int xVariation = -1; xVariation < 2; xVariation++) {
				for (int yVariation = -1; yVariation < 2; yVariation++) {
					if ((letterCoordinate.x + xVariation == mPointSequence.get(mPointSequence.size() - 1).x)
							&& (letterCoordinate.y + yVariation == mPointSequence.get(mPointSequence.size() - 1).y))
						return true;
				}
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Restyles only traced cells still in the matrix whose text is not in the plain colour: cells
	 * of the current highlight get the solution drawable and white text, the rest get the plain
	 * style. It then empties the trace and its letters.
	 */
	private void cleanViews(final int[][] coordinatesSolutionOfWord, final int indexWord) {

		for (Point p : mPointSequence) {
			if (mViewMatrix[p.x][p.y] != null) {

				if (mViewMatrix[p.x][p.y].getCurrentTextColor() != getResources().getColor(R.color.text_on_white)) {
					if (mListColorSolutionLetters.contains(mViewMatrix[p.x][p.y])) {

						mViewMatrix[p.x][p.y].setBackgroundResource(mBackgroundResourceSolution);
						mViewMatrix[p.x][p.y].setTextColor(Color.WHITE);

					} else {

						mViewMatrix[p.x][p.y].setBackgroundResource(mDrawableBackgroundLetter);
						mViewMatrix[p.x][p.y].setTextColor(getResources().getColor(R.color.text_on_white));
					}

				}

			}
		}

		mPointSequence.clear();
		mLetterSequenceStringBuffer.delete(0, mLetterSequenceStringBuffer.length());
	}


	// Challenge mode (ChallengeGameActivity): the same grid with no word tags under it. Words stay
	// on the grid once found; an accepted word gets a short burst, and the activity is told when
	// it ends.

	private Animator mWordAnimator;

	private Runnable mOnWordAnimationEndListener;

	/**
	 * With an empty word array, no tags are laid out and the per-word lists are empty.
	 */
	public void setGameData(String[][] gameMatrix) {
		setGameData(gameMatrix, new String[0]);
	}

	/**
	 * Restores the traced letters and empties the trace.
	 */
	public void clearSelection() {
		cleanViews(null, -1);
	}

	/**
	 * Run when the running or next burst ends; null for none.
	 */
	public void setOnWordAnimationEndListener(Runnable onWordAnimationEndListener) {
		mOnWordAnimationEndListener = onWordAnimationEndListener;
	}

	/**
	 * Ends the running burst at once, so its end listener runs, and clears the trace.
	 */
	public void cancelWordAnimation() {
		// end() jumps to the end and fires the end listener, which removes the burst view and
		// nulls mWordAnimator before the trace is cleared.
		if (mWordAnimator != null) {
			mWordAnimator.end();
		}
		clearSelection();
	}

	/**
	 * A yellow burst of half a cell centred on (x, y), in this view's coordinates: it grows to
	 * twice its size and fades out in 400 ms. A running burst is ended first. The end listener is
	 * read when the burst ends, so it may be set after this call.
	 */
	public void animateFrom(float x, float y) {
		if (mWordAnimator != null) {
			mWordAnimator.end();
		}

		// With animations off, no view is made; the listener is posted instead of run directly, so
		// a listener set right after this call still runs, as in the animated path.
		if (AppController.isAnimationDisable()) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mOnWordAnimationEndListener != null) {
						mOnWordAnimationEndListener.run();
					}
				}
			});
			return;
		}

		final View burstView = new View(getContext());
		android.graphics.drawable.GradientDrawable burst = new android.graphics.drawable.GradientDrawable();
		burst.setShape(android.graphics.drawable.GradientDrawable.OVAL);
		burst.setColor(getResources().getColor(R.color.yellow));
		burstView.setBackgroundDrawable(burst);
		// Half a cell across; with a 96 px cell the burst is 48 px, and subtracting 24 centres it
		// on (x, y).
		int size = mGridLetterSize / 2;
		burstView.setLayoutParams(new LayoutParams(size, size));
		ViewHelper.setX(burstView, x - size / 2f);
		ViewHelper.setY(burstView, y - size / 2f);
		addView(burstView);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(burstView, "scaleX", 0, 2), ObjectAnimator.ofFloat(burstView, "scaleY", 0, 2),
				ObjectAnimator.ofFloat(burstView, "alpha", 1, 0));
		animatorSet.setDuration(400);
		animatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animator) {
				removeView(burstView);
				// Nulled before the listener runs, so a new burst started from the listener does
				// not try to end this finished one.
				mWordAnimator = null;
				if (mOnWordAnimationEndListener != null) {
					mOnWordAnimationEndListener.run();
				}
			}
		});
		// Kept so a later animateFrom or cancelWordAnimation can end this burst.
		mWordAnimator = animatorSet;
		animatorSet.start();
	}
}
