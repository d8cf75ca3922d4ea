package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup

/**
 * The first entry of the "more" sheet. Its function is not in the tree (no binder of it was kept), so the
 * entry is not shown.
 */
internal class MoreMenuItem1(private val items: MoreMenuSetup) : (ViewGroup) -> Unit {
    override fun invoke(item: ViewGroup) {
        item.visibility = View.GONE
    }
}
