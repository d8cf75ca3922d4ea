/*
 * Fills in the shared bottom area of feed ad cards and styles the divider view below them.
 * configAdBottom looks up the author name, count and more-button views inside a given layout and
 * fills whichever of them exist. configAdBottomLine switches a divider between a thin inset line
 * and a thick full-width gray band by rewriting its background, height and margins. Both are
 * stateless companion functions, so they can be called in any order and again on every rebind.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.ViewMetrics

class AdCardHelper {
    companion object {
        /**
         * Views that are missing from the layout are skipped without error. A tap on the more
         * button calls deleteClick, and does nothing when deleteClick is null.
         */
        fun configAdBottom(activity: Activity, layout: ConstraintLayout, name: String, commentCount: Int, praiseCount: Int, deleteClick: (() -> Unit)?) {
            val vtvAuthorName = layout.findViewById<TextView>(R.id.vtv_author_name)
            val vtvFirstContent = layout.findViewById<TextView>(R.id.vtv_first_content)
            val vtvDelete = layout.findViewById<ConstraintLayout>(R.id.home_feed_card_ad_item_more)
            if (vtvAuthorName != null) {
                vtvAuthorName.text = name
                // An empty name hides the author view so that it takes no space.
                vtvAuthorName.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
            }
            if (vtvFirstContent != null) {
                // Both counts go through FormatUtils.formatCount and are joined with the comment
                // count first and the like count second.
                vtvFirstContent.text = FormatUtils.formatCount(commentCount) + "评论   " +
                        FormatUtils.formatCount(praiseCount) + "点赞"
            }
            if (vtvDelete != null) {
                vtvDelete.setOnClickListener { deleteClick?.invoke() }
            }
        }


        /**
         * needBottomLine picks a 1px line with side margins of ViewMetrics.a(15). Otherwise the
         * view becomes a band of height ViewMetrics.a(8) with no side margins. largeImage picks
         * the smaller top margin in both cases, for example 8 instead of 10 for the line.
         */
        fun configAdBottomLine(activity: Activity, view: View, needBottomLine: Boolean, largeImage: Boolean = true) {
            if (needBottomLine) {
                view.setBackgroundColor(Color.parseColor("#DFE1E7"))
                val layoutParams = view.layoutParams
                layoutParams.height = 1
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.marginEnd = ViewMetrics.a(15)
                    layoutParams.marginStart = ViewMetrics.a(15)
                    layoutParams.topMargin = if (largeImage) ViewMetrics.a(8) else ViewMetrics.a(10)
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams.marginEnd = ViewMetrics.a(15)
                    layoutParams.marginStart = ViewMetrics.a(15)
                    layoutParams.topMargin = if (largeImage) ViewMetrics.a(8) else ViewMetrics.a(10)
                }
                // Assigning the params back makes the view lay out again with the new height and
                // margins. Params of any other layout type only get the height change.
                view.layoutParams = layoutParams
            } else {
                view.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))
                val layoutParams = view.layoutParams
                layoutParams.height = ViewMetrics.a(8)
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.marginEnd = ViewMetrics.a(0)
                    layoutParams.marginStart = ViewMetrics.a(0)
                    layoutParams.topMargin = if (largeImage) ViewMetrics.a(12) else ViewMetrics.a(15)
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams.marginEnd = ViewMetrics.a(0)
                    layoutParams.marginStart = ViewMetrics.a(0)
                    layoutParams.topMargin = if (largeImage) ViewMetrics.a(12) else ViewMetrics.a(15)
                }
                view.layoutParams = layoutParams
            }
        }
    }
}
