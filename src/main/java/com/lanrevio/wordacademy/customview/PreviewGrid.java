/*
 * Draws a String[][] grid of letters scaled to fit the view and centred in it. setGrid stores the
 * array and redraws. A null grid or one with zero rows draws nothing.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevio.wordacademy.R;

/**
 * A level's letter grid in miniature: one rounded cell per letter, the letter in its middle.
 */
public class PreviewGrid extends View {

    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCellRect = new RectF();
    private String[][] mGrid;

    public PreviewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCellPaint.setColor(ContextCompat.getColor(context, R.color.blue));
        mLetterPaint.setColor(ContextCompat.getColor(context, R.color.text_on_color));
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
        mLetterPaint.setFakeBoldText(true);
    }

    public void setGrid(String[][] grid) {
        mGrid = grid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGrid == null || mGrid.length == 0) {
            return;
        }
        int rows = mGrid.length;
        // The column count is taken from the first row. Using the smaller of the two ratios keeps
        // cells square and fits both directions. For example, a 300 x 200 view with 3 rows and 5
        // columns gives min(60, 66.7) = 60, so left = 0 and top = (200 - 180) / 2 = 10.
        int columns = mGrid[0].length;
        float cellSize = Math.min(getWidth() / (float) columns, getHeight() / (float) rows);
        // A tenth of the cell is both the inset on each side and the corner radius.
        float gap = cellSize / 10f;
        float left = (getWidth() - cellSize * columns) / 2f;
        float top = (getHeight() - cellSize * rows) / 2f;
        mLetterPaint.setTextSize(cellSize * 0.6f);
        // ascent() is negative, so (cellSize - ascent - descent) / 2 puts the baseline where the
        // glyph is vertically centred in the cell.
        float baseline = (cellSize - mLetterPaint.ascent() - mLetterPaint.descent()) / 2f;
        for (int i = 0; i < rows; i++) {
            // Each row uses its own length. A null entry still gets its cell but no letter.
            for (int j = 0; j < mGrid[i].length; j++) {
                float x = left + j * cellSize;
                float y = top + i * cellSize;
                mCellRect.set(x + gap, y + gap, x + cellSize - gap, y + cellSize - gap);
                canvas.drawRoundRect(mCellRect, gap, gap, mCellPaint);
                if (mGrid[i][j] != null) {
                    canvas.drawText(mGrid[i][j], x + cellSize / 2f, y + baseline, mLetterPaint);
                }
            }
        }
    }
}
