/*
 * Item-view setup that registers BindItemBlock to bind the item when its data changes.
 */
package com.eltator.ivwen.mplive.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal object SetupItemBlock : Function1<MPView, Unit> {
    override fun invoke(view: MPView) {
        view.onPropertyChanged(BindItemBlock)
    }
}
