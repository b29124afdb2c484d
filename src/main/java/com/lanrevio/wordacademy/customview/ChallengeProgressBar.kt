/*
 * A custom view draws a rounded horizontal progress bar split into three segments. separator1 and
 * separator2 are fractions of the inner width marking the right ends of the first two segments;
 * progress is the filled fraction. onSizeChanged and the property setters recompute the rectangles
 * and the clip path. onDraw then paints the background, the segments and, clipped to the segments,
 * the fill with a bottom shadow. At exactly 1f the segments and clipping are skipped and the
 * complete colors are used.
 */
package com.lanrevio.wordacademy.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanrevio.wordacademy.util.toPx

class ChallengeProgressBar : View {

    // Paint
    private val backgroundRect = RectF()
    /**
     * Reused on every draw; onDraw shifts its bottom temporarily and restores it.
     */
    private val progressRect = RectF()
    private val segment1Rect = RectF()
    private val segment2Rect = RectF()
    private val segment3Rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Dimension
    private var strokeWidth: Float = 0f
    /**
     * Pixel values set once by initDimensions from dp amounts.
     */
    private var cornerRadius: Float = 0f
    private var shadowHeight: Float = 0f

    // Color
    private val backgroundColor = Color.parseColor("#587aa4")
    private val separatorColor = Color.parseColor("#222d41")
    private val progressColor = Color.parseColor("#fc6d48")
    private val progressShadowColor = Color.parseColor("#803724")
    private val completeColor = Color.parseColor("#ffc800")
    private val completeShadowColor = Color.parseColor("#C09600")


    /**
     * Union of the three segment rounded rectangles, used to clip the fill.
     */
    private val clipPath = Path()

    /**
     * Skips recomputing and redrawing when the value is unchanged.
     */
    var progress = 0f
        set(value) {
            if (field != value) {
                field = value
                updateProgressRect()
                invalidate()
            }
        }

    var separator1 = 0f
        set(value) {
            // Recomputes segment geometry only; it does not call invalidate itself.
            field = value
            updateSegments()
        }


    var separator2 = 0f
        set(value) {
            field = value
            updateSegments()
        }

    constructor(context: Context) : super(context) {
        initDimensions()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDimensions()
    }

    private fun initDimensions() {
        strokeWidth = 2f.toPx()
        cornerRadius = 8f.toPx()
        shadowHeight = 3f.toPx()
    }

    override fun onDraw(canvas: Canvas) {

        // Background
        paint.color = backgroundColor
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint)

        // Separators
        paint.color = separatorColor
        // The segments sit strokeWidth inside the background, leaving a background-colored border
        // around them. Their rounded corners leave notches where neighbours meet.
        if (progress < 1f) {
            canvas.drawRoundRect(segment1Rect, cornerRadius, cornerRadius, paint)
            canvas.drawRoundRect(segment2Rect, cornerRadius, cornerRadius, paint)
            canvas.drawRoundRect(segment3Rect, cornerRadius, cornerRadius, paint)

            // Restrict the progress drawing to the segment shapes
            canvas.clipPath(clipPath)
        }


        // Progress Shadow
        paint.color = if (progress == 1f) completeShadowColor else progressShadowColor
        // Drawn at full height so that, once the fill is drawn shadowHeight shorter, a shadow
        // strip shows along the bottom.
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)

        // Progress
        paint.color = if (progress == 1f) completeColor else progressColor

        progressRect.bottom -= shadowHeight
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)
        // Restored so the next draw and updateProgressRect start from the unshifted rectangle.
        progressRect.bottom += shadowHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        backgroundRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            w - paddingRight.toFloat(),
            h - paddingBottom.toFloat()
        )
        updateProgressRect()
        updateSegments()
    }

    private fun updateProgressRect() {
        // The rectangle sits 1 px outside the segment area on every side, so the clip trims its
        // edges. For example, with width 200, no padding and strokeWidth 4, left is 3 and the full
        // width is 194. A progress of 0.5 then gives right = 3 + 97 = 100.
        progressRect.set(
            paddingLeft.toFloat() + strokeWidth - 1,
            paddingTop.toFloat() + strokeWidth - 1,
            width.toFloat() - strokeWidth + 1 - paddingRight.toFloat(),
            height.toFloat() - strokeWidth + 1 - paddingBottom.toFloat()
        )

        progressRect.right = progressRect.left + (progressRect.width() * progress)
    }

    private fun updateSegments() {
        clipPath.reset()
        segment1Rect.set(
            paddingLeft.toFloat() + strokeWidth,
            paddingTop.toFloat() + strokeWidth,
            width.toFloat() - strokeWidth - paddingRight.toFloat(),
            height.toFloat() - strokeWidth - paddingBottom.toFloat()
        )
        segment2Rect.set(segment1Rect)
        segment3Rect.set(segment1Rect)
        segment1Rect.right = segment1Rect.left + (separator1 * segment1Rect.width())
        // This uses segment2Rect.width() while it is still the full copied width, so it must run
        // before segment2Rect.left changes. With left 4, width 192 and separator2 0.7, right
        // becomes 138.4.
        segment2Rect.right = segment1Rect.left + (separator2 * segment2Rect.width())
        segment2Rect.left = segment1Rect.right
        segment3Rect.left = segment2Rect.right

        // Path.addRoundRect takes eight values, an x and y radius for each corner.
        val cornerRadiiArray = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )

        clipPath.addRoundRect(segment1Rect, cornerRadiiArray, Path.Direction.CW)
        clipPath.addRoundRect(segment2Rect, cornerRadiiArray, Path.Direction.CW)
        clipPath.addRoundRect(segment3Rect, cornerRadiiArray, Path.Direction.CW)
    }

    enum class TooltipPosition {
        POSITION_1,
        POSITION_2,
        POSITION_3
    }

    /**
     * Returns a point in the parent's coordinates. x is the chosen segment's right end, so
     * POSITION_3 is the inner right edge. y is cornerRadius above the inner bottom edge.
     */
    fun getTooltipCoordinates(tooltipPosition: TooltipPosition): FloatArray {
        val tooltipX = when (tooltipPosition) {
            TooltipPosition.POSITION_1 -> segment1Rect.right
            TooltipPosition.POSITION_2 -> segment2Rect.right
            TooltipPosition.POSITION_3 -> segment3Rect.right
        }

        return floatArrayOf(
            this.x + tooltipX,
            this.y + height - paddingBottom - strokeWidth - cornerRadius
        )
    }

    companion object {
    }
}
