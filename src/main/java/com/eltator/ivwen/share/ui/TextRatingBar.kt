/*
 * Draws a horizontal track with evenly spaced tick marks and a bitmap thumb, and lets the user
 * drag the thumb to pick one of count positions. onMeasure derives the tick spacing from the view
 * size and padding. onTouchEvent moves the thumb under the finger and maps it to the nearest tick
 * through setRating. onDraw either follows the finger or, once the finger is released, slides the
 * thumb toward the chosen tick. indicatorX, isMove and rating are the state shared between touch
 * handling and drawing.
 */
package com.eltator.ivwen.share.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.eltator.mpui.R

class TextRatingBar : View {
    /**
     * Thumb centre in view pixels; it is set from touch and stepped by one pixel per frame while
     * it slides to a tick.
     */
    private var indicatorX = 0.0f
    private var isMove = false
    private var isMoveNoTouch = false
    /**
     * Number of ticks; it must be at least 2, because onMeasure divides by count - 1.
     */
    private var count = 3
    private var rating = 0
    lateinit var paint: Paint
    private var sidePadding = 0
    private var topPadding = 0
    private var texts = listOf("标准", "中", "大", "超大", "无敌大")
    private var unitSize = 0
    lateinit var bitmap: Bitmap
    private var yOffset = 0.0f

    /**
     * 设置选中的档位并重绘
     */
    fun setRating(rating: Int) {
        this.rating = rating
        // Only values above the last index are clamped; for count 3, setRating(7) stores 2.
        if (this.rating > count - 1) {
            this.rating = count - 1
        }
        invalidate()
    }

    /**
     * 设置档位变化监听
     */
    fun setOnRatingListener(onRatingListener: OnRatingListener?) {
        this.onRatingListener = onRatingListener
    }


    constructor(context: Context) : super(context) {
        // Each instance decodes its own thumb bitmap, whose width and height are used to centre it
        // on indicatorX and yOffset.
        bitmap = BitmapFactory.decodeResource(context.resources,R.drawable.text_size_set_btn)
        paint = Paint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bitmap = BitmapFactory.decodeResource(context.resources,R.drawable.text_size_set_btn)
        paint = Paint()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The track is inset by the mean of the left and right padding, so both ends share one
        // inset.
        sidePadding = (paddingLeft + paddingRight) / 2
        topPadding = paddingTop
        // Example: width 300 with padding 20 on each side gives sidePadding 20 and unitSize (300 -
        // 40) / 2 = 130, so the ticks sit near x 20, 150 and 280.
        unitSize = (measuredWidth - sidePadding * 2) / (count - 1)
        // The track and ticks are drawn on the bottom padding edge, not at the vertical centre.
        yOffset = measuredHeight.toFloat() - paddingBottom
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
            paint.strokeWidth = 2f
            paint.color = resources.getColor(R.color.color_s4)
            canvas.drawLine(
                sidePadding.toFloat() - 1,
                yOffset,
                measuredWidth - sidePadding.toFloat() + 1,
                yOffset,
                paint
            )
            for (i in 0 until count) {
                paint.strokeWidth = 3f
                paint.color = resources.getColor(R.color.color_s4)
                canvas.drawLine(
                    sidePadding + (if (i>0) 2 else 1) + unitSize * i.toFloat(),
                    yOffset - 20,
                    sidePadding + (if (i>0) 2 else 1) + unitSize * i.toFloat(),
                    yOffset + 20,
                    paint
                )
            }
            paint.color = Color.GRAY
            paint.strokeWidth = 3f
        // While the finger is down, the thumb follows indicatorX exactly, with no snapping to
        // ticks.
        if (isMove || isMoveNoTouch){
                    canvas.drawBitmap(bitmap, indicatorX - bitmap.width / 2f, yOffset - bitmap.height / 2f, paint)
                    isMoveNoTouch = false
        }else if (!isMove){
            // After release, the thumb snaps to the rating tick once it is within 2 px; the target
            // here is sidePadding + rating * unitSize, without the 1 or 2 px offset the tick lines
            // get.
            if (Math.abs(indicatorX - (sidePadding + rating * unitSize)) <= 2){
                canvas.drawBitmap(bitmap, (sidePadding + rating * unitSize).toFloat() - bitmap.width / 2f, yOffset - bitmap.height / 2f, paint)
                isMoveNoTouch = false
            }else{
                // indicatorX moves one pixel per draw toward the tick, and each draw invalidates
                // the next one, which snaps once it lands within 2 px.
                if (indicatorX > sidePadding + rating * unitSize){
                    if (indicatorX>=sidePadding + rating * unitSize){
                        indicatorX--
                        isMoveNoTouch = true
                        canvas.drawBitmap(bitmap, indicatorX - bitmap.width / 2f, yOffset - bitmap.height / 2f, paint)
                        invalidate()
                    }
                    isMoveNoTouch = false
                }else if (indicatorX < sidePadding + rating * unitSize){
                    if (indicatorX<=sidePadding + rating * unitSize){
                        indicatorX++
                        isMoveNoTouch = true
                        canvas.drawBitmap(bitmap, indicatorX - bitmap.width / 2f, yOffset - bitmap.height / 2f, paint)
                        invalidate()
                    }
                    isMoveNoTouch = false
                }
            }

        }
    }

    private var onRatingListener: OnRatingListener? = null

    interface OnRatingListener {
        fun onRating(rating: Int)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        indicatorX = event.x
        // Clamps x to the track; with the example sizes, a touch at x 5 becomes 20 and one at 295
        // becomes 280.
        if (indicatorX < sidePadding) indicatorX = sidePadding.toFloat()
        if (event.x > measuredWidth - sidePadding) indicatorX =
            measuredWidth.toFloat() - sidePadding.toFloat()
        if (event.action == MotionEvent.ACTION_DOWN) {
            isMove = true
            // Only DOWN invalidates directly; MOVE and UP redraw through setRating when the point
            // lands near a tick.
            invalidate()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            isMove = true
        } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            isMove = false
        }
        for (i in 0 until count) {
            // Picks the first tick closer than half a step. With unitSize 130 the bound is 65
            // (integer division), so x 100 maps to tick 1 at distance 50. x 85 is 65 from both
            // ticks and leaves rating unchanged.
            if (Math.abs((sidePadding + unitSize * i.toFloat()) - indicatorX) < unitSize / 2) {
                setRating(i)
                // The listener fires on every resolved touch event, including repeats of the same
                // rating during a drag.
                if (onRatingListener != null) onRatingListener!!.onRating(rating)
                break
            }
        }
        return true
    }
}
