/*
 * Stores the clicked position as the effect tab's selected position, then redraws every filter row
 * so the highlight moves.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View

class FilterClickListener(private val adapter: EffectFilterAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val effectTab = adapter.owner.tab.effectTab
        effectTab.put("tab_selected_position", position)
        adapter.notifyDataSetChanged()
    }
}
