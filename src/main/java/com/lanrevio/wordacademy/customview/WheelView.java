/*
 * Draws a prize wheel and animates a spin that stops on a random slice. Attributes read once at
 * construction give its sizes, colors, font and item list, where each WheelItem holds an integer
 * value and an optional bitmap icon. onDraw splits the disc into equal slices, one per item,
 * writing each value near the rim with the icon above it, and fills the slice at selectedIndex
 * with a highlight. spin returns an unstarted rotation animator of the whole view; when it ends,
 * the chosen slice becomes selected and the listener receives its item.
 */
package com.lanrevio.wordacademy.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.manager.ChallengeTimer;
import com.lanrevio.wordacademy.util.FontLoader;
import com.gardenor.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WheelView extends View {
  /**
   * Actions shown in the wheel slices
   */
  private List<WheelItem> actions;
  /**
   * Paint used to draw the wheel background
   */
  private Paint backgroundPaint;
  /**
   * Paint used to draw the center hole
   */
  private Paint centerPaint;
  /**
   * Paint used to draw highlight color corresponding to zero, when selected
   */
  private Paint zeroHighlightPaint;
  /**
   * Paint used to draw highlight color, when selected
   */
  private Paint highlightPaint;
  /**
   * Paint used to draw outer ring
   */
  private Paint outerRingPaint;
  /**
   * Paint used to draw inner ring
   */
  private Paint innerRingPaint;
  /**
   * Paint used to draw icon options
   */
  private Paint iconPaint;
  /**
   * Paint used to draw icon options when selected
   */
  private Paint selectedIconPaint;
  /**
   * Paint used to draw text options
   */
  private Paint textPaint;
  /**
   * Paint used to draw text options when selected
   */
  private Paint selectedTextPaint;
  /**
   * Radius of the wheel
   */
  private int radius;
  /**
   * Radius of the inner colored hole
   */
  private int innerRadius;
  /**
   * Width of the ring strokes
   */
  private int strokeWidth;
  /**
   * Angle of slice
   */
  private float sliceAngle;

  /**
   * Gap from the wheel's bottom edge up to each value's text baseline, measured in the slice's
   * rotated frame.
   */
  private int textBottomMargin;
  /**
   * Gap between the top of the value text and the bottom of the icon above it; defaults to half of
   * textBottomMargin.
   */
  private int bitmapMargin;

  /**
   * Should texts values be drawn ?
   */
  private boolean showText;

  /**
   * Index into actions of the highlighted slice; -1 highlights none, which is the state while a
   * spin is running.
   */
  private int selectedIndex = -1;

  /**
   * Square of side 2·radius at the view's top-left corner, used for the highlight arc; every shape
   * is centered at (radius, radius), so the wheel sits in this square whatever the view's size.
   */
  private RectF bounds;
  /**
   * Reused by onDraw for text measurement so no Rect is allocated per frame.
   */
  private Rect textBounds = new Rect();
  private Random random = new Random();

  public WheelView(final Context context) {
    super(context);
    readAttributes(context, null, 0, 0);
  }

  public WheelView(final Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs, 0, 0);
  }

  public WheelView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public WheelView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Called from every constructor; every Paint and size that onDraw uses is set here, so it must
   * run before any draw.
   */
  @SuppressWarnings("ResourceAsColor")
  private void readAttributes(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView, defStyleAttr, defStyleRes);
      radius = a.getDimensionPixelSize(R.styleable.WheelView_wv_wheelRadius, 0);
      bounds = new RectF(0, 0, radius * 2F, radius * 2F);
      innerRadius = a.getDimensionPixelSize(R.styleable.WheelView_wv_innerRadius, 0);
      showText = a.getBoolean(R.styleable.WheelView_wv_showText, true);
      textBottomMargin = a.getDimensionPixelOffset(R.styleable.WheelView_wv_textBottomMargin, 0);
      bitmapMargin = a.getDimensionPixelOffset(R.styleable.WheelView_wv_textBottomMarginIcon, textBottomMargin / 2);

      // The item list is an array resource whose entries are themselves array resources, one per
      // slice, each turned into a WheelItem; R.array.wheel_actions is used when the attribute is
      // absent.
      int actionsResId = a.getResourceId(R.styleable.WheelView_wv_actions, R.array.wheel_actions);
      // Skipped in the layout editor, leaving actions null so onDraw draws nothing there until
      // setActions is called.
      if (actionsResId != 0 && !isInEditMode()) {
        actions = new ArrayList<>();
        TypedArray ta = context.getResources().obtainTypedArray(actionsResId);
        for (int i = 0; i < ta.length(); i++) {
          actions.add(new WheelItem(context, ta.getResourceId(i, 0)));
        }
        ta.recycle();
      }
      // Must follow loading the list, since the slice angle is derived from its size.
      updateSliceAngle();
      strokeWidth = a.getDimensionPixelSize(R.styleable.WheelView_wv_strokeWidth, 0);
      int strokeColor = a.getColor(R.styleable.WheelView_wv_strokeColor, 0);
      int background_color = a.getColor(R.styleable.WheelView_wv_bgColor, 0);
      // Colors fall back to related ones: the hub ring and text to the stroke color, the hub fill
      // to the background color.
      int innerRingColor = a.getColor(R.styleable.WheelView_wv_centerRingColor, strokeColor);


      backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      backgroundPaint.setStyle(Paint.Style.FILL);
      backgroundPaint.setColor(background_color);

      int centerColor = a.getColor(R.styleable.WheelView_wv_centerColor, background_color);
      centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      centerPaint.setStyle(Paint.Style.FILL);
      centerPaint.setColor(centerColor);

      zeroHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      zeroHighlightPaint.setColor(ContextCompat.getColor(getContext(), R.color.corail));

      highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      highlightPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));

      outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      outerRingPaint.setStyle(Paint.Style.STROKE);
      outerRingPaint.setColor(strokeColor);
      outerRingPaint.setStrokeWidth(strokeWidth);

      innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      innerRingPaint.setStyle(Paint.Style.STROKE);
      innerRingPaint.setColor(innerRingColor);
      innerRingPaint.setStrokeWidth(strokeWidth);

      iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      selectedIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // Selected icons and text take the wheel's background color so they stand out on the
      // highlight fill; SRC_ATOP tints only the icon's opaque pixels.
      selectedIconPaint.setColorFilter(new PorterDuffColorFilter(background_color, PorterDuff.Mode.SRC_ATOP));

      String textFont = a.getString(R.styleable.WheelView_wv_textFont);
      float textSize = a.getDimension(R.styleable.WheelView_wv_textSize, 0);
      int textColor = a.getColor(R.styleable.WheelView_wv_textColor, strokeColor);
      textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setTextSize(textSize);
      textPaint.setTypeface(FontLoader.load(context, "font/" + textFont + ".ttf"));
      textPaint.setColor(textColor);
      selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      selectedTextPaint.set(textPaint);
      selectedTextPaint.setColor(background_color);

      a.recycle();
  }

  /**
   * 360 divided by the item count, e.g. 8 items give 45 degrees; 0 for an empty or null list,
   * which avoids dividing by zero.
   */
  private void updateSliceAngle() {
    sliceAngle = CollectionUtils.isEmpty(actions) ? 0F : 360F / (float) actions.size();
  }

  /**
   * A null or empty list makes onDraw draw nothing and spin return null.
   */
  public void setActions(@Nullable List<WheelItem> actions) {
    this.actions = actions;
    updateSliceAngle();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (CollectionUtils.isEmpty(actions)) return;

    canvas.drawCircle(radius, radius, radius, backgroundPaint);
    // Radius is reduced by half the stroke width so the ring's full stroke stays inside the filled
    // disc.
    canvas.drawCircle(radius, radius, radius - strokeWidth / 2, outerRingPaint);

    // Each slice below rotates the canvas by sliceAngle in two halves, n·sliceAngle = 360 in
    // total; restore undoes it before the hub is drawn unrotated.
    canvas.save();

    // Slices are drawn from the last index down, each one clockwise after the previous, starting
    // with the arc from 90 degrees, straight down. Slice i therefore starts at 90 +
    // (n-1-i)·sliceAngle; with 8 items slice 7 starts at 90 and slice 0 at 405, i.e. 45.
    for (int i = actions.size() - 1; i >= 0; i--) {
      WheelItem action = actions.get(i);
      boolean isSelected = selectedIndex == i;
      // Divider on the slice's starting edge, from the outer edge of the hub ring to the rim.
      canvas.drawLine(radius, radius + innerRadius + strokeWidth / 2, radius, radius * 2, outerRingPaint);

      if (isSelected) {
        Paint p = action.getValue() == 0 ? zeroHighlightPaint : highlightPaint;
        // Drawn before the text and icon so they sit on top of the highlight; an item worth 0 gets
        // its own color.
        canvas.drawArc(bounds, 90F, sliceAngle, true, p);
      }

      // Half a slice puts the canvas bottom on the slice's center line, where text and icon go;
      // the second half-turn after them reaches the next slice's edge.
      canvas.rotate(sliceAngle / 2, radius, radius);

      int textHeight = 0;

      if (showText) {
        // draw text in the bottom of the circle
        String text = getResources().getString(R.string.wheel_quadrant_text, action.getValue());
        Paint p = isSelected ? selectedTextPaint : textPaint;
        p.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = (int) p.measureText(text);
        textHeight = textBounds.height();
        // Centered horizontally, baseline textBottomMargin above the rim.
        canvas.drawText(text, radius - textWidth / 2, radius * 2 - textBottomMargin, p);
      }

      // The icon's bottom sits bitmapMargin above the text's top, or above the baseline position
      // when showText is false and textHeight stays 0.
      if (action.icon != null) {
        Bitmap bm = action.getIcon();
        int width = bm.getWidth();
        int height = bm.getHeight();
        canvas.drawBitmap(bm, radius - width / 2, radius * 2 - textBottomMargin - textHeight - bitmapMargin - height, isSelected ? selectedIconPaint : iconPaint);
      }

      canvas.rotate(sliceAngle / 2, radius, radius);
    }

    canvas.restore();

    // Hub drawn last so it covers the inner ends of the dividers; the fill stops at the inner edge
    // of the ring's stroke.
    canvas.drawCircle(radius, radius, innerRadius, innerRingPaint);
    canvas.drawCircle(radius, radius, innerRadius - strokeWidth / 2, centerPaint);
  }

  /**
   * Returns null when there are no items; otherwise the caller must start the returned animator.
   * The rotation always starts from 0, wherever a previous spin left the view.
   */
  @Nullable
  public Animator spin(@Nullable OnActionSelectedListener listener) {
    if (CollectionUtils.isEmpty(actions)) return null;

    // Select random value
    int rand = ChallengeTimer.getRemaining() <= 3 ? random.nextInt(Math.min(4, actions.size())) : random.nextInt(actions.size());
    // Four full turns plus (rand + 0.5) slices bring the center of slice rand to the bottom. With
    // 8 items and rand = 2 the end angle is 1440 + 112.5 = 1552.5; slice 2's center starts at
    // 337.5 and 337.5 + 112.5 = 450, i.e. 90, straight down. When ChallengeTimer.getRemaining() is
    // 3 or less, rand comes only from the first min(4, n) indices.
    Animator animator = ObjectAnimator.ofFloat(this, "rotation", 0, 360 * 4 + (rand + .5f) * sliceAngle);
    animator.setDuration(3000);
    animator.setInterpolator(new DecelerateInterpolator(1.2f));
    final int index = rand;
    animator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationStart(Animator animator) {
        // Clears the previous highlight while the wheel turns.
        setSelectedIndex(-1);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Runs only once the rotation ends, and also after a cancel, so the highlight and listener
        // call match the slice where the wheel stopped.
        setSelectedIndex(index);
        if (listener != null) {
          listener.onActionSelected(actions.get(index));
        }
      }
    });
    return animator;
  }

  /**
   * Any index outside the list, such as -1, highlights nothing.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    invalidate();
  }

  public interface OnActionSelectedListener {
    void onActionSelected(@NonNull WheelItem action);
  }

  /**
   * One slice: an integer value, shown as text and compared with 0 to pick the highlight color,
   * plus an optional icon.
   */
  public static class WheelItem {
    private int value;
    private Bitmap icon;

    /**
     * actionsResId names an array resource whose element 0 is the integer value and element 1 a
     * drawable; only a BitmapDrawable gives an icon, anything else leaves icon null and the slice
     * shows text only.
     */
    public WheelItem(Context context, int actionsResId) {
      TypedArray ta = context.getResources().obtainTypedArray(actionsResId);
      value = ta.getInt(0, 0);
      Drawable dr = ta.getDrawable(1);
      if (dr instanceof BitmapDrawable) {
        icon = ((BitmapDrawable) dr).getBitmap();
      }
      ta.recycle();
    }

    public int getValue() {
      return value;
    }

    public Bitmap getIcon() {
      return icon;
    }
  }
}
