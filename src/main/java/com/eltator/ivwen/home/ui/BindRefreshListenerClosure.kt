/*
 * Shows the view's content first, then registers a listener that hides it when a pull refresh
 * yields no items.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal class BindRefreshListenerClosure(val outer: HomeFeedItemBinder) :
    (MPView) -> Unit {
    override fun invoke(mpView: MPView) {
        mpView.setContentVisible(true)
        mpView.bindPropertyListener(HandlePropertyChangeClosure(this))
    }
}
