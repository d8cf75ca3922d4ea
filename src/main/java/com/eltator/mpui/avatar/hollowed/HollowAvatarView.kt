package com.eltator.mpui.avatar.hollowed

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of overlapping round avatars: the first one whole, each next one a [ChippedView] laid
 * over the right edge of the one before it.
 */
class HollowAvatarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun setImages(urls: List<String?>) {
        removeAllViews()
        val overlap = (8 * resources.displayMetrics.density).toInt()
        urls.forEachIndexed { index, url ->
            val avatar = ChippedView(context)
            avatar.setImageUrl(url)
            addView(avatar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                if (index > 0) leftMargin = -overlap
            })
        }
    }
}
