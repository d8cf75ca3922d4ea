/*
 * Registers a FocusOnNoticeItemProperties handler on the view, passing this binder so the handler
 * can reach the controller.
 */
package com.eltator.ivwen.home.ui.othercard

import com.eltator.ivwen.mvvm2.ui.MPView

internal class FocusOnNoticeItemBinder(
        val parent: FocusOnNoticeTopicTitle
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        with(view) {
            onPropertyChanged(FocusOnNoticeItemProperties(this@FocusOnNoticeItemBinder))
        }
    }
}
