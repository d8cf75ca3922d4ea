package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView

class PageEventForwarder(private val pages: ArrayList<CommentPagerAdapter.CommentTabItem<*>>) {

    // Relays a property change to the controller of every page that has one.
    fun forward(receiver: MPView, model: Any, key: String) {
        for (item in this.pages) {
            // Pages without a controller are skipped; the rest get the same model and key, in list
            // order.
            item.controller?.a(model, key)
        }
    }
}
