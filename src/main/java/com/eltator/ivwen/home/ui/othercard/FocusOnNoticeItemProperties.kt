/*
 * On each property change, checks whether the live list holds an "all" entry and restyles the
 * title row to match.
 */
package com.eltator.ivwen.home.ui.othercard

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.home.R

internal class FocusOnNoticeItemProperties(
        private val parent: FocusOnNoticeItemBinder
) : (MPView, Any, String) -> Unit {

    override fun invoke(view: MPView, model: Any, prop: String) {
        // Climbs from this binder to FocusOnNoticeTopicTitle, then to its MainLayoutConfigurer, to
        // reach the controller.
        val controller = parent.parent.parent.controller
        // True when any item has focus_on_item_type "all"; items that are not JSONObject count as
        // no match, and an empty list gives false.
        val isFriends = controller.model.liveAdapterModel.items
                .any { (it as? JSONObject)?.getString("focus_on_item_type") == "all" }
        view.apply {
            bindView<TextView>(R.id.tv_title_left) { controller.friendsStringStyle(this, isFriends) }
            bindView<View>(R.id.top_placeholder) { controller.delayRowHeightFriends(this) }
            bindView<TextView>(R.id.tv_focus_on_right_des) { controller.allFollow(this) }
            // The right-hand area is visible only when isFriends is true; tapping it opens the
            // follow list.
            bindView(R.id.layout_right, FocusOnNoticeRightView(isFriends))
        }
    }
}
