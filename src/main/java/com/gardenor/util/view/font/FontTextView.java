/*
 * Text view with a delegate-managed foreground, a custom typeface from FontDelegate and an
 * optional underline across the whole text. Underlining happens in the setText(CharSequence,
 * BufferType) override, which TextView's setText(CharSequence) also reaches. While the underlined
 * flag is set, each new non-null text is copied into a SpannableString with an UnderlineSpan over
 * its full length. Turning the flag off strips the span stored by the last applyUnderline call.
 * The flag comes from the underlined attribute at construction and from setUnderlined later.
 */
package com.gardenor.util.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gardenor.util.R;
import com.gardenor.util.view.ForegroundFontDelegate;

public class FontTextView extends AppCompatTextView{
	private ForegroundFontDelegate delegate;
	/**
	 * Read in setText. It is false while the TextView constructor sets the initial text, because
	 * this class's fields keep their defaults until the super constructor returns.
	 */
	private boolean underlined;
	/**
	 * The span most recently attached by applyUnderline, kept so removeUnderline can detach that
	 * exact object.
	 */
	private UnderlineSpan underlineSpan;

	/**
	 * The flag is stored before setText runs so the override sees the new value. Example: turning
	 * it on re-sets "Hi" and the override wraps it with a span over 0..2. Turning it off copies
	 * the text without the stored span, then re-sets it, and the override leaves it plain.
	 */
	public void setUnderlined(boolean underlined){
		if(this.underlined != underlined) {
			this.underlined = underlined;
			CharSequence text = getText();
			if(!this.underlined){
				text = removeUnderline(text);
			}
			setText(text);
		}
	}

	public FontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs, defStyleAttr);
	}

	private void initAttributes(AttributeSet attrs, int defStyleAttr){
		getForegroundDelegate().initAttributes(attrs, defStyleAttr);
		FontDelegate.initFont(this, attrs, defStyleAttr);

		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
		underlined = array.getBoolean(R.styleable.FontTextView_underlined, false);
		array.recycle();

		// The text set during the super constructor was not underlined, since the flag was still
		// false then. Setting it again lets the override add the span now that the attribute is
		// known.
		if(underlined && getText() != null){
			setText(getText());
		}
	}

	private Spannable applyUnderline(CharSequence charSequence){
		SpannableString spannableString = new SpannableString(charSequence);
		underlineSpan = new UnderlineSpan();
		spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
		return spannableString;
	}

	private synchronized ForegroundFontDelegate getForegroundDelegate(){
		if(delegate == null){
			delegate = new ForegroundFontDelegate(this, new ForegroundFontDelegate.ForegroundCallback() {
				@Override
				public void setForegroundGravity(int foregroundGravity) {
					FontTextView.super.setForegroundGravity(foregroundGravity);
				}

				@Override
				public void setForeground(Drawable drawable) {
					FontTextView.super.setForeground(drawable);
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

	@Override
	public void setText(CharSequence text, BufferType type) {
		if(underlined && text != null)
			text = applyUnderline(text);
		super.setText(text, type);
	}

	private Spannable removeUnderline(CharSequence charSequence) {
		SpannableString spannableString = new SpannableString(charSequence);
		spannableString.removeSpan(underlineSpan);
		return spannableString;
	}

}
