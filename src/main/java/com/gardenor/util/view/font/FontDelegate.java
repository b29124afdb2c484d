package com.gardenor.util.view.font;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gardenor.util.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Font handling shared by the Font* views: a typeface read from an asset path, loaded once per path.
 */
public class FontDelegate {
	private static final Map<String, Typeface> sTypefaces = new HashMap<>();

	/**
	 * Applies the asset font named by the customTypeface attribute (or by the style of defStyleAttr), if any.
	 */
	static void initFont(TextView view, AttributeSet attrs, int defStyleAttr) {
		TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.FontDelegate, defStyleAttr, 0);
		String assetPath = array.getString(R.styleable.FontDelegate_customTypeface);
		array.recycle();
		if (assetPath != null) {
			setTypeface(view, assetPath);
		}
	}

	/**
	 * @param assetPath path of a font file under assets/, e.g. "font/DejaVuSans.ttf"
	 */
	static void setTypeface(TextView view, String assetPath) {
		Typeface typeface = sTypefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
			sTypefaces.put(assetPath, typeface);
		}
		view.setTypeface(typeface);
	}

	/**
	 * The typeface stays on the view itself, so the state is handed back as it is: the views do not
	 * override onRestoreInstanceState, and TextView only restores its own SavedState.
	 */
	static Parcelable saveState(Parcelable superState) {
		return superState;
	}
}
