package com.eltator.mpui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The horizontal list of [parent]'s recommended users. */
class RecommendView(val parent: RecommendMainListener, val recyclerView: RecyclerView) {
    val adapter = MPRecommendUserController.ContactListAdapter(this, parent.controller.viewModel)

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }
}
