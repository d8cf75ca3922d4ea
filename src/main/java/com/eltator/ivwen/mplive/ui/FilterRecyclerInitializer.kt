/*
 * Works as a function that takes a RecyclerView and attaches the filter adapter with a horizontal,
 * non-reversed linear layout created from the view's activity.
 */
package com.eltator.ivwen.mplive.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mvvm2.ui.MPView

class FilterRecyclerInitializer(val mpView: MPView, val filterAdapter: EffectFilterAdapter) : (RecyclerView) -> Unit {
    override fun invoke(p1: RecyclerView) = setupRecycler(p1)
    private fun setupRecycler(recycler: RecyclerView) {
        recycler.adapter = this.filterAdapter
        recycler.layoutManager = LinearLayoutManager(mpView.getActivity(), RecyclerView.HORIZONTAL, false)
    }
}
