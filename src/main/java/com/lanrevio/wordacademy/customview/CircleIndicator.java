/*
 * Draws one dot per page of a ViewPager in a centred row, with the selected page's dot in its own
 * colour. setViewPager must be called before anything shows: it records the pager's current page,
 * registers this view on the pager and redraws, and until then onDraw returns without drawing.
 * Only onPageSelected changes the filled dot. Every page event is passed on to the optional
 * listener, so a screen that needs page events can take them from here.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's filled. It listens to the pager itself and
 * hands the page events on to the listener given to setOnPageChangeListener.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int COLOR_CURRENT = Color.parseColor("#FC6D48");
    private static final int COLOR_OTHER = Color.parseColor("#BDBDBD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /**
     * Null until setOnPageChangeListener is called. Each forwarding method checks for null, so
     * events are simply not passed on when it is unset.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mCurrentPage;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Dots are sized from the view's height. For example, a height of 40 gives a radius of 10
        // and a step of 40 between centres, leaving one diameter of space between dots. A width of
        // 200 with 3 pages gives startX = (200 - 80) / 2 = 60, so the dots sit at 60, 100 and 140.
        // With a single page, the dot sits at width / 2. With zero pages, the loop draws nothing.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawCircle(startX + i * step, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the filled dot: onPageScrolled does not redraw, so the
        // dot jumps rather than slides.
        mCurrentPage = position;
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
