/*
 * For each live item, attaches a FocusOnNoticeLiveItemProperties handler, passing this binder as
 * the link back up the creator chain.
 */
package com.eltator.ivwen.home.ui.othercard

import com.eltator.ivwen.mvvm2.ui.MPView

internal class FocusOnNoticeLiveItemBinder(
        val parent: FocusOnNoticeLiveItemCreator
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        with(view) {
            onPropertyChanged(FocusOnNoticeLiveItemProperties(this@FocusOnNoticeLiveItemBinder))
        }
    }
}
