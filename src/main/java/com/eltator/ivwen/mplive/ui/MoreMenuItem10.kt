package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The ninth entry of the "more" sheet. Its function is not in the tree (no binder of it was kept), so the
 * entry is not shown.
 */
internal class MoreMenuItem10(private val items: MoreMenuSetup, private val view: MPView) : (ViewGroup) -> Unit {
    override fun invoke(item: ViewGroup) {
        item.visibility = View.GONE
    }
}
