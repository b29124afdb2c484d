/*
 * Draws a tag for one word as a numbered circle over a rounded word box, with a letter-count label
 * at the right. setData must run first: it stores the word, colours the parts by number and by
 * found state, and measures the box for every count of revealed letters. It keeps the widest of
 * those widths and the width for each count. The widest width pins the box size and drives
 * onMeasure, while the per-count widths let displayHint centre a partly revealed word. setFind,
 * the hint counter methods and the colour methods then restyle the same three children in place.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.utils.AppLog;

public class TagView extends FrameLayout {

    /**
     * Word box holding the word, its bullet mask or a partly revealed mix; setData fixes its
     * width.
     */
    TextView mWordTextView;
    TextView mNumberTextView;

    /**
     * Slot number; only 1 to 9 select a tag_N colour, and any other value leaves the colours as
     * they were.
     */
    int mNumber;
    String mWord;
    boolean mFind;
    /**
     * Letters revealed as hints and read by displayHint; only the hint methods change it, and
     * setData does not.
     */
    int mCountHint;

    /**
     * Widest width measured by setData over all reveal counts, including the count label while any
     * letter is hidden; it is used as the box width and by onMeasure.
     */
    int mBiggerWidthWordTextView;
    TextView mCountLetterTextView;

    /**
     * Mask for one hidden letter; every mask after the first position is preceded by a space.
     */
    private static final String POINT_CHAR = "•";

    /**
     * Word box width for each reveal count from 0 to the word length, keyed by that count and
     * filled by setData.
     */
    private SparseArray<Integer> sizeForEachCase;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the three children once; texts, colours and widths are set later by setData.
     */
    private void init() {

        sizeForEachCase = new SparseArray<>();

        GradientDrawable numberBackground = new GradientDrawable();
        numberBackground.setShape(GradientDrawable.OVAL);
        // Until a found state turns it white, the stroke matches the unfound box colour. Adding
        // 0.5f before the int cast rounds the pixel size to the nearest whole pixel.
        numberBackground.setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), getResources().getColor(R.color.tag_bg_unfinded));

        mNumberTextView = new TextViewRobotoSlabBold(getContext());
        // mNumber is still 0 here, so the circle shows "0" until setData runs.
        mNumberTextView.setText(String.valueOf(mNumber));
        mNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_18));
        mNumberTextView.setTextColor(Color.WHITE);
        // setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mNumberTextView.setBackgroundDrawable(numberBackground);
        } else {
            mNumberTextView.setBackground(numberBackground);
        }
        mNumberTextView.setGravity(Gravity.CENTER);

        // Equal width and height make the oval a circle.
        LayoutParams lpNumber = new LayoutParams((int) (getResources().getDimension(R.dimen.tag_size_number) + 0.5f), (int) (getResources().getDimension(R.dimen.tag_size_number) + 0.5f));
        lpNumber.gravity = Gravity.TOP | Gravity.LEFT;
        lpNumber.topMargin = (int) (getResources().getDimension(R.dimen.tag_margin_top_number) + 0.5f);
        mNumberTextView.setLayoutParams(lpNumber);


        GradientDrawable wordBackground = new GradientDrawable();
        wordBackground.setShape(GradientDrawable.RECTANGLE);
        wordBackground.setCornerRadius(getResources().getDimension(R.dimen.spacing_8));
        wordBackground.setColor(getResources().getColor(R.color.tag_bg_unfinded));

        mWordTextView = new TextViewQuestrialRegular(getContext());
        mWordTextView.setText("");
        mWordTextView.setPadding((int) (getResources().getDimension(R.dimen.spacing_16) + getResources().getDimension(R.dimen.spacing_2) + 0.5f), 0, (int) (getResources().getDimension(R.dimen.spacing_4) + 0.5f), 0);
        mWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_24));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mWordTextView.setBackgroundDrawable(wordBackground);
        } else {
            mWordTextView.setBackground(wordBackground);
        }

        mWordTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Height is fixed, and the width wraps only until setData sets it to the widest measured
        // width.
        LayoutParams lpWord = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (getResources().getDimension(R.dimen.tag_height_word) + 0.5f));

        lpWord.gravity = Gravity.LEFT;
        lpWord.leftMargin = (int) (getResources().getDimension(R.dimen.spacing_16) + 0.5f);

        mWordTextView.setLayoutParams(lpWord);


        mCountLetterTextView = new TextViewQuestrialRegular(getContext());
        mCountLetterTextView.setTextColor(Color.parseColor("#99BDE6"));
        mCountLetterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_18));
        mCountLetterTextView.setPadding(0, 0, (int) (getResources().getDimension(R.dimen.spacing_8) + 0.5f), 0);

        mCountLetterTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LayoutParams lpCounterTextView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCounterTextView.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mCountLetterTextView.setLayoutParams(lpCounterTextView);


        // FrameLayout draws children in the order they are added, so the circle and the count
        // label are drawn on top of the word box.
        addView(mWordTextView);
        addView(mNumberTextView);
        addView(mCountLetterTextView);
    }

    /**
     * Returns the width the whole tag needs: the widest box width plus the box's left margin. For
     * example, a widest width of 300 px and a spacing_16 of 32 px return 332. countHint only picks
     * which masked text shows when the word is not found.
     */
    public int setData(String word, boolean find, int countHint, int number) {

        mWord = word;
        mFind = find;
        mNumber = number;

        // Reset so that a longer previous word cannot keep its larger width.
        mBiggerWidthWordTextView = 0;

        mNumberTextView.setText(String.valueOf(number));
        // The label shows the total letter count, for example "(5)" for a five-letter word.
        mCountLetterTextView.setText(String.format("(%d)", word.length()));

        switch (mNumber) {
            case 1:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_1));
                // A found word inverts the scheme: coloured text on a white box, with a white ring
                // around the circle.
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_1));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 2:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_2));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_2));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 3:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_3));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_3));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 4:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_4));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_4));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 5:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_5));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_5));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 6:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_6));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_6));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 7:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_7));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_7));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 8:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_8));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_8));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 9:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_9));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_9));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
        }
        // Unfound text uses tag_unfinded whatever the number is.
        if (!mFind) {
            mWordTextView.setTextColor(getResources().getColor(R.color.tag_unfinded));
        }

        // Measure the word for every count of revealed letters to keep the widest width
        int widthConstraints = getPaddingLeft() + getPaddingRight();
        int heightConstraints = getPaddingTop() + getPaddingBottom();

        // This stays the plain word unless the word is unfound and countHint is within 0 to the
        // length. A found word, or a countHint out of that range, therefore shows the whole word.
        String wordToDisplay = mWord;
        StringBuilder wordSb = new StringBuilder(mWord.length());
        // Builds the text for each reveal count. For "CAT", count 0 gives "• • •", 1 gives "C •
        // •", 2 gives "CA •" and 3 gives "CAT".
        for (int countLettersInResponse = 0; countLettersInResponse <= mWord.length(); countLettersInResponse++) {

            // One builder is reused across passes, so it is emptied first.
            wordSb.delete(0, wordSb.length());

            for (int j = 0; j < countLettersInResponse; j++) {
                wordSb.append(mWord.charAt(j));
            }
            for (int i = countLettersInResponse; i < mWord.length(); i++) {
                if (i != 0) {
                    wordSb.append(" ");
                }
                wordSb.append(POINT_CHAR);
            }

            if(!mFind && countHint == countLettersInResponse) {
                wordToDisplay = wordSb.toString();
            }

            mWordTextView.setText(wordSb.toString());

            // WRAP_CONTENT is passed as the parent spec. Its mode bits match no MeasureSpec mode,
            // so getChildMeasureSpec gives an unspecified spec and each text is measured at its
            // natural width.
            measureChildWithMargins(mWordTextView, LayoutParams.WRAP_CONTENT, widthConstraints,
                    LayoutParams.WRAP_CONTENT, heightConstraints);
            measureChildWithMargins(mCountLetterTextView, LayoutParams.WRAP_CONTENT, widthConstraints,
                    LayoutParams.WRAP_CONTENT, heightConstraints);
            final int wordWidth;
            AppLog.d("countLettersInResponse: "+countLettersInResponse + " - mWordTextView.getMeasuredWidth(): "+mWordTextView.getMeasuredWidth());
            // displayHint reads this later to centre the text for the same reveal count.
            sizeForEachCase.put(countLettersInResponse, mWordTextView.getMeasuredWidth());
            // While any letter is hidden the count label sits beside the text, so its width is
            // added. The fully revealed word is measured alone, because displayHint hides the
            // label then.
            if (countLettersInResponse < mWord.length()) {
                wordWidth = mWordTextView.getMeasuredWidth() + mCountLetterTextView.getMeasuredWidth();
                AppLog.d("1 - wordWidth: "+wordWidth+" -- "+wordSb.toString());
            } else {
                wordWidth = mWordTextView.getMeasuredWidth();
                AppLog.d("2 - wordWidth: "+wordWidth+" -- "+wordSb.toString());
            }

            if (wordWidth > mBiggerWidthWordTextView) {
                mBiggerWidthWordTextView = wordWidth;
            }

        }
        mWordTextView.setText(wordToDisplay);

        LayoutParams lp = (LayoutParams) mWordTextView.getLayoutParams();
        // Pins the box to the widest case so the tag does not resize as letters are revealed.
        lp.width = mBiggerWidthWordTextView;
        mWordTextView.setLayoutParams(lp);

        LayoutParams lpCountLetter = (LayoutParams) mCountLetterTextView.getLayoutParams();
        // The label keeps the size it measured for "(n)".
        lpCountLetter.width = mCountLetterTextView.getMeasuredWidth();
        lpCountLetter.height = mCountLetterTextView.getMeasuredHeight();
        mCountLetterTextView.setLayoutParams(lpCountLetter);


        return mBiggerWidthWordTextView + (int) (getResources().getDimension(R.dimen.spacing_16) + 0.5f);

    }

    /**
     * Shorthand with countHint 0, so an unfound word shows every letter masked.
     */
    public int setData(String word, boolean find, int number) {

        return setData(word, find, 0, number);
    }

    /**
     * Switches the styling without measuring again, so the box keeps the width setData set. Found
     * shows the whole word centred and coloured, with no padding and no count label. Unfound shows
     * every letter masked in the unfound colours.
     */
    public void setFind(boolean find) {

        mFind = find;

        if (mFind) {
            mWordTextView.setText(mWord);
            mWordTextView.setGravity(Gravity.CENTER);
            mWordTextView.setPadding(0, 0, 0, 0);
            mCountLetterTextView.setVisibility(View.GONE);

            // A number outside 1 to 9 leaves the text colour unchanged.
            switch (mNumber) {
                case 1:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_1));
                    break;
                case 2:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_2));
                    break;
                case 3:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_3));
                    break;
                case 4:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_4));
                    break;
                case 5:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_5));
                    break;
                case 6:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_6));
                    break;
                case 7:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_7));
                    break;
                case 8:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_8));
                    break;
                case 9:
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_9));
                    break;
            }

            ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), Color.WHITE);
            ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
        } else {
            // Builds the same mask as reveal count 0 in setData.
            StringBuilder wordSb = new StringBuilder(mWord.length());
            for (int i = 0; i < mWord.length(); i++) {
                if (i != 0) {
                    wordSb.append(" ");
                }
                wordSb.append(POINT_CHAR);
            }
            mWordTextView.setText(wordSb.toString());
            mWordTextView.setTextColor(getResources().getColor(R.color.tag_unfinded));
            ((GradientDrawable) mNumberTextView.getBackground()).setStroke((int) (getResources().getDimension(R.dimen.tag_size_stroke_number)+0.5f), getResources().getColor(R.color.tag_bg_unfinded));
            ((GradientDrawable) mWordTextView.getBackground()).setColor(getResources().getColor(R.color.tag_bg_unfinded));

        }
    }

    /**
     * Replaces the circle's fill; restoreInitColor sets the number's own colour again.
     */
    public void setBackgroundNumberColor(int color) {
        if (mNumberTextView != null && mNumberTextView.getBackground() != null) {
            ((GradientDrawable) mNumberTextView.getBackground()).setColor(color);
        }
    }

    /**
     * Returns the text_on_white resource colour; it does not read the circle's current fill.
     */
    public int getBackgroundNumberColor() {
        return getResources().getColor(R.color.text_on_white);
    }

    /**
     * Resets the fill from mNumber; numbers outside 1 to 9 keep the fill they have.
     */
    public void restoreInitColor() {
        if (mNumberTextView != null && mNumberTextView.getBackground() != null) {
            switch (mNumber) {
                case 1:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_1));
                    break;
                case 2:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_2));
                    break;
                case 3:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_3));
                    break;
                case 4:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_4));
                    break;
                case 5:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_5));
                    break;
                case 6:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_6));
                    break;
                case 7:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_7));
                    break;
                case 8:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_8));
                    break;
                case 9:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_9));
                    break;
            }

        }
    }

    /**
     * Reveals one more letter and redraws at once; there is no upper limit here, so displayHint's
     * range rule applies.
     */
    public void addHintLetter() {

        mCountHint++;

        displayHint();
    }

    /**
     * Clears the counter without redrawing; the shown text stays until displayHint or setFind
     * changes it.
     */
    public void resetHintCount() {
        mCountHint = 0;
    }

    /**
     * Counts a hint but leaves drawing to a later displayHint call, so several hints can be shown
     * at once.
     */
    public void addHintLetterWithoutDisplayed() {
        mCountHint++;
    }

    /**
     * Reveals the first mCountHint letters in a tinted font span and masks the rest with the same
     * characters as setData's pass for that count, so the stored width matches. setData must have
     * run for this word, and mCountHint must have a stored width: a missing entry returns null,
     * and unboxing it throws.
     */
    public void displayHint() {
        StringBuilder wordSb = new StringBuilder(mWord.length());
        for (int i = 0; i < mWord.length(); i++) {
            if (i < mCountHint) {
                wordSb.append("<font color=#7F9DBF>");
                wordSb.append(mWord.charAt(i));
                wordSb.append("</font>");
            } else {
                if (i != 0) {
                    wordSb.append(" ");
                }
                wordSb.append(POINT_CHAR);
            }
        }

        // A fully revealed word is styled like a found one: no label, text centred, no padding.
        if (mCountHint == mWord.length()) {
            mCountLetterTextView.setVisibility(View.GONE);


            mWordTextView.setGravity(Gravity.CENTER);

            mWordTextView.setPadding(0,0,0,0);

        } else {

            AppLog.d("sizeForEachCase.get(mCountHint): "+sizeForEachCase.get(mCountHint) + " - "+mCountHint);

            // Measures the label at its natural size so its width can be taken from the box.
            mCountLetterTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            AppLog.d("mBiggerWidthWordTextView: "+mBiggerWidthWordTextView +
                    " - getResources().getDimension(R.dimen.spacing_16): "+getResources().getDimension(R.dimen.spacing_16)+
                    " - mCountLetterTextView.getMeasuredWidth()"+mCountLetterTextView.getMeasuredWidth() +
                    " - sizeForEachCase.get(mCountHint): "+sizeForEachCase.get(mCountHint) + " - "+mWord);

            AppLog.d("(((mBiggerWidthWordTextView - mCountLetterTextView.getMeasuredWidth()) - sizeForEachCase.get(mCountHint)) / 2f): "+
                    (((mBiggerWidthWordTextView-mCountLetterTextView.getMeasuredWidth())-sizeForEachCase.get(mCountHint))/2f));

            // This is the room left in the box after the label and this count's text, and half of
            // it becomes extra left padding. For example, a widest width of 300, a label of 40 and
            // a text of 200 leave 60, so the padding is 30 plus spacing_16.
            float minusWidth = ((mBiggerWidthWordTextView-mCountLetterTextView.getMeasuredWidth())-sizeForEachCase.get(mCountHint));
            mWordTextView.setPadding((int) (((minusWidth)/2f)+getResources().getDimension(R.dimen.spacing_16)+0.5f), 0, 0, 0);

        }
        // Html.fromHtml turns the font tags into colour spans, and the SPANNABLE buffer type keeps
        // them.
        mWordTextView.setText(Html.fromHtml(wordSb.toString()), TextView.BufferType.SPANNABLE);
    }

    public void setWordTextColor(int color) {
        mWordTextView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures every child by FrameLayout rules, including the count label, which is not
        // measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthConstraints = getPaddingLeft() + getPaddingRight();
        int heightConstraints = getPaddingTop() + getPaddingBottom();

        int width = 0;
        int height = 0;

        measureChildWithMargins(mWordTextView, widthMeasureSpec, widthConstraints,
                heightMeasureSpec, heightConstraints);

        // The width comes from mBiggerWidthWordTextView, not from the box's measurement, and it
        // counts as used before the circle is measured.
        widthConstraints = widthConstraints + mBiggerWidthWordTextView;
        width = width + mBiggerWidthWordTextView;

        height = Math.max(mWordTextView.getMeasuredHeight(), height);

        measureChildWithMargins(mNumberTextView, widthMeasureSpec, widthConstraints,
                heightMeasureSpec, heightConstraints);

        // Only half the circle adds to the width. For example, a box of 300 and a circle of 48
        // give 324 before resolveSize fits it to the parent spec.
        widthConstraints = widthConstraints + mNumberTextView.getMeasuredWidth() / 2;
        width = width + mNumberTextView.getMeasuredWidth() / 2;

        height = Math.max(mNumberTextView.getMeasuredHeight(), height);

        final int finalWidth = resolveSize(width, widthMeasureSpec);
        final int finalHeight = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Lets super measure the child, then measures it again from the same parent spec with only the
     * child's margins and widthUsed taken off; the second result is the one kept. This view's own
     * padding is not taken off here, so callers in this class pass it inside widthUsed.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                lp.leftMargin + widthUsed + lp.rightMargin,
                lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                lp.topMargin + heightUsed + lp.bottomMargin,
                lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
