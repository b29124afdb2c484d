/*
 * AppCompatButton that adds a foreground handled by a ForegroundFontDelegate and a custom typeface
 * handled by the static FontDelegate helpers. Construction reads both sets of attributes, the
 * foreground first and the font second. Afterwards each drawing and state hook runs the button's
 * own behaviour before the delegate's, and saved instance state is passed through
 * FontDelegate.saveState.
 */
package com.gardenor.util.view.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gardenor.util.view.ForegroundFontDelegate;

public class FontButton extends AppCompatButton{
	private ForegroundFontDelegate delegate;
	
	public FontButton(Context context, AttributeSet attrs) {
		// Uses the theme's buttonStyle as the default style attribute, so a FontButton with no
		// explicit style still gets the theme's button look.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs, defStyleAttr);
	}
	
	private void initAttributes(AttributeSet attrs, int defStyleAttr){
		getForegroundDelegate().initAttributes(attrs, defStyleAttr);
		FontDelegate.initFont(this, attrs, defStyleAttr);
	}
	
	/**
	 * Synchronized lazy creation. If an override runs during the AppCompatButton constructor, the
	 * field is still null there, so the delegate is made on first demand instead of at
	 * declaration.
	 */
	private synchronized ForegroundFontDelegate getForegroundDelegate(){
		if(delegate == null){
			// Exposes the superclass setters to the delegate without passing through this class's
			// overrides, which forward straight back to the delegate.
			delegate = new ForegroundFontDelegate(this, new ForegroundFontDelegate.ForegroundCallback() {
				@Override
				public void setForegroundGravity(int foregroundGravity) {
					FontButton.super.setForegroundGravity(foregroundGravity);
				}
				
				@Override
				public void setForeground(Drawable drawable) {
					FontButton.super.setForeground(drawable);
				}
			});
		}
		return delegate;
	}
	
    @Override
    public void setForeground(Drawable drawable) {
    	getForegroundDelegate().setForeground(drawable);
    }
    
    @Override
    public void setForegroundGravity(int gravity) {
    	getForegroundDelegate().setForegroundGravity(gravity);
    }

	@Override
	protected boolean verifyDrawable(Drawable who) {
    	return getForegroundDelegate().verifyDrawable(super.verifyDrawable(who), who);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		getForegroundDelegate().jumpDrawablesToCurrentState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		getForegroundDelegate().drawableStateChanged();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		getForegroundDelegate().onLayout(changed);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getForegroundDelegate().onSizeChanged();
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		getForegroundDelegate().draw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards the event to the delegate first and ignores its result; the button's own
		// handling decides the return value.
		getForegroundDelegate().onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	public void setCustomTypeface(String path) {
		FontDelegate.setTypeface(this, path);
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		return FontDelegate.saveState(super.onSaveInstanceState());
    }
}
