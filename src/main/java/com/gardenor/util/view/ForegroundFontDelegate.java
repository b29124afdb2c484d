package com.gardenor.util.view;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.util.R;

/**
 * A foreground drawable for any view, as FrameLayout has one. From Android M every View has it: the
 * drawable and gravity then go to the host's own View methods through the ForegroundCallback. Before M
 * this delegate keeps the drawable, sizes it by gravity and draws it over the host's content.
 */
public class ForegroundFontDelegate {

	/**
	 * Reaches the host's super (View) foreground methods, which exist from Android M.
	 */
	public interface ForegroundCallback {
		void setForegroundGravity(int foregroundGravity);
		void setForeground(Drawable drawable);
	}

	private final View mHost;
	private final ForegroundCallback mCallback;
	/** Only set before M; from M the host's View holds the foreground. */
	private Drawable mForeground;
	private int mForegroundGravity = Gravity.FILL;
	private boolean mForegroundBoundsChanged;
	private final Rect mSelfBounds = new Rect();
	private final Rect mOverlayBounds = new Rect();

	public ForegroundFontDelegate(View host, ForegroundCallback callback) {
		mHost = host;
		mCallback = callback;
	}

	private static boolean hasViewForeground() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Reads android:foreground and android:foregroundGravity. From M the View constructor has read them already.
	 */
	public void initAttributes(AttributeSet attrs, int defStyle) {
		if (hasViewForeground())
			return;
		TypedArray array = mHost.getContext().obtainStyledAttributes(attrs, R.styleable.ForegroundFontDelegate, defStyle, 0);
		setForegroundGravity(array.getInt(R.styleable.ForegroundFontDelegate_android_foregroundGravity, mForegroundGravity));
		Drawable drawable = array.getDrawable(R.styleable.ForegroundFontDelegate_android_foreground);
		if (drawable != null)
			setForeground(drawable);
		array.recycle();
	}

	public void setForeground(Drawable drawable) {
		if (hasViewForeground()) {
			mCallback.setForeground(drawable);
			return;
		}
		if (mForeground == drawable)
			return;
		if (mForeground != null) {
			mForeground.setCallback(null);
			mHost.unscheduleDrawable(mForeground);
		}
		mForeground = drawable;
		if (drawable != null) {
			mHost.setWillNotDraw(false);
			drawable.setCallback(mHost);
			if (drawable.isStateful())
				drawable.setState(mHost.getDrawableState());
		}
		mForegroundBoundsChanged = true;
		mHost.requestLayout();
		mHost.invalidate();
	}

	public void setForegroundGravity(int gravity) {
		if (hasViewForeground()) {
			mCallback.setForegroundGravity(gravity);
			return;
		}
		if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0)
			gravity |= Gravity.START;
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
			gravity |= Gravity.TOP;
		if (mForegroundGravity != gravity) {
			mForegroundGravity = gravity;
			mForegroundBoundsChanged = true;
			mHost.requestLayout();
		}
	}

	public boolean verifyDrawable(boolean superResult, Drawable who) {
		return superResult || (who != null && who == mForeground);
	}

	public void jumpDrawablesToCurrentState() {
		if (mForeground != null)
			mForeground.jumpToCurrentState();
	}

	public void drawableStateChanged() {
		if (mForeground != null && mForeground.isStateful())
			mForeground.setState(mHost.getDrawableState());
	}

	public void onLayout(boolean changed) {
		mForegroundBoundsChanged |= changed;
	}

	public void onSizeChanged() {
		mForegroundBoundsChanged = true;
	}

	/**
	 * Draws the foreground over what the host has drawn.
	 */
	public void draw(Canvas canvas) {
		if (mForeground == null)
			return;
		if (mForegroundBoundsChanged) {
			mForegroundBoundsChanged = false;
			mSelfBounds.set(0, 0, mHost.getWidth(), mHost.getHeight());
			Gravity.apply(mForegroundGravity, mForeground.getIntrinsicWidth(), mForeground.getIntrinsicHeight(),
					mSelfBounds, mOverlayBounds, mHost.getLayoutDirection());
			mForeground.setBounds(mOverlayBounds);
		}
		mForeground.draw(canvas);
	}

	/**
	 * Moves the foreground's hotspot (its ripple centre) to the touch.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (mForeground != null && event.getActionMasked() == MotionEvent.ACTION_DOWN)
			mForeground.setHotspot(event.getX(), event.getY());
	}
}
