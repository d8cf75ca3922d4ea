package com.umeng.apm.monitor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Gaps of the two-column video grid, filled with the light grey of the feed: 1dp between the
 * columns (on the inner side of each) and 2dp under every card.
 */
class VideoGridGapDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint().apply { color = Color.parseColor("#F1F2F6") }

    private fun px(dp: Float) = (dp * density + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        val evenColumn = (lp?.spanIndex ?: 0) % 2 == 0
        outRect.set(if (evenColumn) 0 else px(1f), 0, if (evenColumn) px(1f) else 0, px(2f))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            val evenColumn = (lp?.spanIndex ?: 0) % 2 == 0
            val side = px(1f).toFloat()
            if (evenColumn) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), child.right + side, child.bottom.toFloat(), paint)
            } else {
                c.drawRect(child.left - side, child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
            }
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + px(2f).toFloat(), paint)
        }
    }
}
