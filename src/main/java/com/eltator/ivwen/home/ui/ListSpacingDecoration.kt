/*
 * Adds extra bottom space below the last item of a vertical LinearLayoutManager list only; other
 * items, horizontal lists and other layout managers get no offset.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.apm.monitor.ViewMetrics

class ListSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (parent.layoutManager as? LinearLayoutManager)?.also { layoutManager ->
            if (layoutManager.orientation == LinearLayoutManager.VERTICAL && parent.getChildAdapterPosition(view) == layoutManager.itemCount - 1) {
                outRect.bottom = ViewMetrics.a(79)
            }
        }
    }
}
