package com.gardenor.util.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that never scrolls by itself to bring a child rectangle on screen.
 */
public class StableNestedScrollView extends NestedScrollView
{
	public StableNestedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StableNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect r) {
		return 0;
	}
}
