/*
 * Gives each item in a staggered grid its own dividers, picked by the column the item sits in.
 * Items in even spans get a right line, items in odd spans a left line, and every item gets a
 * bottom line.
 */
package com.umeng.apm.monitor

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder

class StaggeredItemDecoration constructor(context: Context?): PerItemDividerDecoration(context) {

    override fun a(itemPosition: Int, view: View): Y_Divider {
        // This cast throws unless the list uses StaggeredGridLayoutManager.
        val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

        // Even and odd columns get their side lines on different sides
        if(lp.spanIndex % 2 == 0)
            // For example, spanIndex 0 gets a right line of width 1 and spanIndex 1 gets a left
            // line of width 1, so both sides of the shared edge are drawn; the bottom line has
            // width 2.
            return Y_DividerBuilder()
                .setRightSideLine(true ,Color.parseColor("#F1F2F6"), 1f,0f,0f)
                .setBottomSideLine(true ,Color.parseColor("#F1F2F6"), 2f,0f,0f)
                .create()
        else
            return Y_DividerBuilder()
                .setLeftSideLine(true ,Color.parseColor("#F1F2F6"), 1f,0f,0f)
                .setBottomSideLine(true ,Color.parseColor("#F1F2F6"), 2f,0f,0f)
                .create()
    }
}
