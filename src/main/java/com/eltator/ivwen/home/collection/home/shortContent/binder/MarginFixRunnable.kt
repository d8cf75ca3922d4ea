package com.eltator.ivwen.home.collection.home.shortContent.binder

import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.ViewMetrics
import android.widget.TextView

/**
 * Posted after a bind with a collection and no abstract, this checks the title height once layout
 * has run.
 */
class MarginFixRunnable constructor(
    private val view: TextView,
    private val holder: ArticleRightImageItemHolder.ArticleRightImageItemBinderHolder,
    private val imageCount: Int,
    private val feed: JSONObject
) : Runnable {

    private var height: Int = 0

    override fun run() {
        height = view.height
        // A title shorter than ViewMetrics.a(27), including a height of 0 if it was never laid out, resets
        // the bottom bar to ViewMetrics.a(123). The reset becomes ViewMetrics.a(0) when the cover is hidden.
        if (height < ViewMetrics.a(27)) {
            val bottom = holder.rootView.findViewById<ConstraintLayout>(R.id.home_feed_bottom_article_bottom)

            (bottom.layoutParams as ConstraintLayout.LayoutParams).also {
                it.marginEnd = ViewMetrics.a(123)
                if (imageCount == 0 || feed.getIntValue("style_type") == 3) {
                    it.marginEnd = ViewMetrics.a(0)
                }
                bottom.layoutParams = it
            }
        }
    }

}
