package com.eltator.ivwen.home.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import com.eltator.ivwen.mptools.DensityUtils

/**
 * Draws the small tags set before a card's title ("审核中", "付费", a review state): the text on
 * the tag's background drawable, as a bitmap that a BitmapSpan puts in the text.
 */
object TagBitmapHelper {

    /** A tag of [text] on [backgroundRes], in [textColor] (white unless given). */
    @JvmStatic
    @JvmOverloads
    fun createTagBitmap(context: Context, text: String, backgroundRes: Int, textColor: Int = Color.WHITE): Bitmap =
        draw(context, text, backgroundRes, textColor, 10f)

    /** The label before a title that is still in review. */
    @JvmStatic
    fun createLabelBitmap(context: Context, text: String, backgroundRes: Int): Bitmap =
        draw(context, text, backgroundRes, Color.WHITE, 10f)

    /** The state tag of a work in review ("审核中"). */
    @JvmStatic
    fun createStatusTagBitmap(context: Context, text: String, backgroundRes: Int): Bitmap =
        draw(context, text.trim(), backgroundRes, Color.WHITE, 10f)

    /** The tag of a collection's review state (its name on a grey or blue background). */
    @JvmStatic
    fun createStateTagBitmap(context: Context, text: String, backgroundRes: Int): Bitmap =
        draw(context, text, backgroundRes, Color.WHITE, 10f)

    /** The review state's tag of a content card. */
    @JvmStatic
    fun createReviewTagBitmap(context: Context, text: String, backgroundRes: Int): Bitmap =
        draw(context, text.trim(), backgroundRes, Color.WHITE, 10f)

    private fun draw(context: Context, text: String, backgroundRes: Int, textColor: Int, textSizeDp: Float): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = DensityUtils.dpToPx(textSizeDp, context).toFloat()
        paint.color = textColor
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val padH = DensityUtils.dpToPx(4f, context).toInt()
        val padV = DensityUtils.dpToPx(2f, context).toInt()
        val fm = paint.fontMetricsInt
        val width = maxOf(1, paint.measureText(text).toInt() + padH * 2)
        val height = maxOf(1, fm.descent - fm.ascent + padV * 2)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        ContextCompat.getDrawable(context, backgroundRes)?.let {
            it.setBounds(0, 0, width, height)
            it.draw(canvas)
        }
        canvas.drawText(text, padH.toFloat(), (padV - fm.ascent).toFloat(), paint)
        return bitmap
    }
}
