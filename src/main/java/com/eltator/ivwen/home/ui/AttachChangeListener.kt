/*
 * Registers BindPublishList as a view's property-change callback, so any later property change
 * hides the publish list.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal object AttachChangeListener : Function1<MPView, Unit> {
    override fun invoke(p1: MPView) {
        attachChangeListener(p1)
    }

    private fun attachChangeListener(view: MPView) {
        view.onPropertyChanged(BindPublishList)
    }

}
