/*
 * RelativeLayout whose foreground setters, drawable state, layout, size, drawing and touch
 * handling are passed to a ForegroundFontDelegate built on first demand. Framework work runs first
 * in each hook and the delegate second. Touch is the exception: the delegate is fed the event
 * before RelativeLayout handles it.
 */
package com.gardenor.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose foreground handling is delegated to a ForegroundFontDelegate.
 */
public class ForegroundRelativeLayout extends RelativeLayout {
	private ForegroundFontDelegate delegate;
	/**
	 * The delegate is created lazily rather than at declaration. Any override called from the
	 * RelativeLayout constructor runs before this class's fields are assigned and would otherwise
	 * meet a null delegate.
	 */
	private ForegroundFontDelegate getDelegate(){
		synchronized(this){
			if(delegate == null){
				// Calls the RelativeLayout setters directly, bypassing the overrides below. Those
				// overrides forward to the delegate and would recurse.
				delegate = new ForegroundFontDelegate(this, new ForegroundFontDelegate.ForegroundCallback() {
					@Override
					public void setForegroundGravity(int foregroundGravity) {
						ForegroundRelativeLayout.super.setForegroundGravity(foregroundGravity);
					}

					@Override
					public void setForeground(Drawable drawable) {
						ForegroundRelativeLayout.super.setForeground(drawable);
					}
				});
			}
			return delegate;
		}
	}

	public ForegroundRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ForegroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getDelegate().initAttributes(attrs, defStyleAttr);
	}

    @Override
    public void setForeground(Drawable drawable) {
    	getDelegate().setForeground(drawable);
    }
    @Override
    public void setForegroundGravity(int gravity) {
    	getDelegate().setForegroundGravity(gravity);
    }

	@Override
	protected boolean verifyDrawable(Drawable who) {
    	return getDelegate().verifyDrawable(super.verifyDrawable(who), who);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		getDelegate().jumpDrawablesToCurrentState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		getDelegate().drawableStateChanged();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		getDelegate().onLayout(changed);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getDelegate().onSizeChanged();
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		getDelegate().draw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The delegate's own return value is ignored; whether the event is consumed is decided by
		// RelativeLayout alone.
		getDelegate().onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
