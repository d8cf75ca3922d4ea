/*
 * A RelativeLayout that holds one inflated avatar image and masks everything it draws with a
 * circle that has a round bite cut from its left side. dispatchDraw draws the children into an
 * offscreen layer, and drawHollow then composites a freshly built mask bitmap over them with
 * DST_IN. The layer is then restored, so only pixels under the opaque part of the mask remain.
 * setImageUrl and setImageResId only change the avatar's image.
 */
package com.eltator.mpui.avatar.hollowed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.mpui.R

class ChippedView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Draws this view in software, so the saveLayer and Porter-Duff compositing in
        // dispatchDraw run on a software canvas.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Side length of the square mask bitmap in dp. At density 2 it becomes (26 * 2 + 0.5).toInt()
     * = 52 px.
     */
    private val imgWidthDp = 26f

    private var hollowEnabled = true

    /**
     * Used as the layer paint and also for the DST_IN mask draw. Its xfermode is cleared after
     * each mask draw so the next saveLayer is not affected.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        isFilterBitmap = true
        color = Color.WHITE
    }

    private val paintCircle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        isFilterBitmap = true
        color = Color.WHITE
    }

    private val avatarView = View.inflate(context, R.layout.view_circle_image, this).findViewById<SimpleDraweeView>(R.id.iv_1)

    fun setImageUrl(url: String?) {
        avatarView.setImageURI(url)
    }


    fun setImageResId(resId: Int) {
        this.avatarView.setActualImageResource(resId)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children are drawn into this layer so that DST_IN clears only their pixels, not
        // whatever is already below this view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        drawHollow(canvas)
        canvas.restoreToCount(layer)
    }

    // Keeps only the part of the drawn content covered by the chipped mask bitmap
    private fun drawHollow(canvas: Canvas) {
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        if (hollowEnabled) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            // A new mask bitmap is allocated on every draw pass.
            val b = createLeftChippedSolidBitmap()
            canvas.drawBitmap(b, dip2px(0f, context).toFloat(), 0f, paint)
            paint.xfermode = null
        }
    }

    // A solid circle with a second circle cut out of its left side
    private fun createLeftChippedSolidBitmap(): Bitmap {
        val imgWidth: Int = dip2px(imgWidthDp, context)
        // At density 2, (-16 + 0.5).toInt() truncates toward zero to -15. The cut-out circle is
        // centred 15 px left of the bitmap, so it removes the strip up to x = 11.
        val leftOffset: Int = dip2px(-8f, context)
        val chipCircleRadius: Int = dip2px(13f, context)


        val bitmap: Bitmap = Bitmap.createBitmap(imgWidth, imgWidth, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap).apply {
            this.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // Solid circle filling the whole bitmap: at density 2 the radius is 26 px, centred at
            // (26, 26).
            this.drawCircle(chipCircleRadius.toFloat(), chipCircleRadius.toFloat(), chipCircleRadius.toFloat(), paintCircle)
            // With DST_OUT, the second circle clears the solid pixels it overlaps, which leaves
            // the chipped edge.
            paintCircle.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            this.drawCircle(leftOffset.toFloat(), chipCircleRadius.toFloat(), chipCircleRadius.toFloat(), paintCircle)
            paintCircle.xfermode = null
        }
        return bitmap
    }

    private fun dip2px(dpValue: Float, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. Negative
        // values instead move toward zero.
        return (dpValue * scale + 0.5f).toInt()
    }
}
