/*
 * Sets up one tab's filter page once its view exists. It finds the seek bar and builds both the
 * adapter and the drag listener over the same tab_items array, so a drag and a rebind see one
 * item_value. The adapter then goes into a horizontal list.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

class FilterPanelLambda(val tab: EffectTabLambda) : (MPView) -> Unit {
    override operator fun invoke(view: MPView) {
        view.apply {
            val items = tab.effectTab.getJSONArray("tab_items")
            // The !! throws if the layout has no seek bar with this id.
            val seekBar = findViewById<SeekBar>(R.id.live_effect_filter_value)!!
            val adapter = EffectFilterAdapter(this@FilterPanelLambda, view, items, seekBar)
            seekBar.setOnSeekBarChangeListener(FilterSeekBarListener(this@FilterPanelLambda, items))
            bindView<RecyclerView>(R.id.live_effect_filter_list) {
                layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
            }
        }
    }

}
