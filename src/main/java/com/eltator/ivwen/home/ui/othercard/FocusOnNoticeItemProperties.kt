package com.eltator.ivwen.home.ui.othercard

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.home.R

internal class FocusOnNoticeItemProperties(
        private val parent: FocusOnNoticeItemBinder
) : (MPView, Any, String) -> Unit {

    /**
     * Any property change rebinds all four views; prop is not consulted.
     */
    override fun invoke(view: MPView, model: Any, prop: String) {
        // Read on every bind, so a change in the all-follow state shows on the next update.
        val isFriends = parent.parent.parent.controller
                .adapter
                .statsModel
                .isAllFollow()
        view.apply {
            setProperty(R.id.tv_title_left, FocusOnNoticeTitleLeft(isFriends))
            setProperty(R.id.top_placeholder, FocusOnNoticeTopPlaceholder.INSTANCE)
            setProperty(R.id.tv_focus_on_right_des, FocusOnNoticeRightDes.INSTANCE)
            setProperty(R.id.layout_right, FocusOnNoticeRightView(isFriends))
        }
    }
}
