package com.eltator.mpui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * A drawn label (a bitmap, e.g. a tag with its text and background made by the tag helper) in
 * place of the characters it covers, centred on the text's line.
 */
class BitmapSpan(private val context: Context, private val bitmap: Bitmap?) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val b = bitmap ?: return 0
        if (fm != null) {
            val font = paint.fontMetricsInt
            val center = font.ascent + (font.descent - font.ascent) / 2
            fm.ascent = center - b.height / 2
            fm.top = fm.ascent
            fm.descent = center + b.height / 2
            fm.bottom = fm.descent
        }
        return b.width
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = bitmap ?: return
        val font = paint.fontMetricsInt
        val transY = y + (font.descent + font.ascent) / 2 - b.height / 2
        canvas.drawBitmap(b, x, transY.toFloat(), paint)
    }
}
