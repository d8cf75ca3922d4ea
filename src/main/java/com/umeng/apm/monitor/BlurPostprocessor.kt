package com.umeng.apm.monitor

import android.content.Context
import android.graphics.Bitmap
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * Blurs the decoded image (Fresco postprocessor) with a box blur of [radius] pixels, run across and
 * then down the image.
 */
class BlurPostprocessor(private val radius: Int, private val context: Context) : BasePostprocessor() {

    override fun getName(): String = "BlurPostprocessor"

    override fun getPostprocessorCacheKey(): CacheKey = SimpleCacheKey("blur;radius=$radius")

    override fun process(bitmap: Bitmap) {
        val r = radius.coerceIn(1, 100)
        val w = bitmap.width
        val h = bitmap.height
        if (w == 0 || h == 0) return
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        boxBlur(pixels, out, w, h, r, true)
        boxBlur(out, pixels, w, h, r, false)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    /** One pass: each pixel becomes the mean of the pixels within [r] along a row or a column. */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, rows: Boolean) {
        val lines = if (rows) h else w
        val len = if (rows) w else h
        for (line in 0 until lines) {
            var a = 0L; var red = 0L; var g = 0L; var b = 0L; var n = 0
            fun at(i: Int) = if (rows) src[line * w + i] else src[i * w + line]
            for (i in 0..minOf(r, len - 1)) {
                val c = at(i); a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
            }
            for (i in 0 until len) {
                val idx = if (rows) line * w + i else i * w + line
                dst[idx] = ((a / n).toInt() shl 24) or ((red / n).toInt() shl 16) or ((g / n).toInt() shl 8) or (b / n).toInt()
                val add = i + r + 1
                if (add < len) {
                    val c = at(add); a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
                val drop = i - r
                if (drop >= 0) {
                    val c = at(drop); a -= c ushr 24; red -= (c shr 16) and 0xff; g -= (c shr 8) and 0xff; b -= c and 0xff; n--
                }
            }
        }
    }
}
