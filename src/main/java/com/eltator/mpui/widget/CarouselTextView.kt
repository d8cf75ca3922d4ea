package com.eltator.mpui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * One line of text that flips through several: the titles of the recommended topics of the
 * creation menu (a JSON array of objects with "title"), or a plain text shown as it is.
 */
class CarouselTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val items = ArrayList<String>()
    private var index = 0
    private var flipping = false
    private val handler = Handler(Looper.getMainLooper())
    private val flip = object : Runnable {
        override fun run() {
            if (!flipping || items.size < 2) return
            index = (index + 1) % items.size
            text = items[index]
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    /** Sets the lines: a JSON array of topics (their titles) or one plain text. */
    fun setContent(content: String) {
        items.clear()
        val array = try {
            JSON.parseArray(content)
        } catch (e: Exception) {
            null
        }
        if (array != null) {
            for (item in array) {
                val title = (item as? JSONObject)?.getString("title") ?: item as? String
                if (!TextUtils.isEmpty(title)) items.add(title!!)
            }
        } else if (content.isNotEmpty()) {
            items.add(content)
        }
        index = 0
        text = items.firstOrNull() ?: ""
    }

    /** Starts showing the next line every few seconds (nothing to do with fewer than two). */
    fun startFlipping() {
        stopFlipping()
        flipping = true
        handler.postDelayed(flip, INTERVAL_MS)
    }

    fun stopFlipping() {
        flipping = false
        handler.removeCallbacks(flip)
    }

    override fun onDetachedFromWindow() {
        stopFlipping()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL_MS = 3000L
    }
}
