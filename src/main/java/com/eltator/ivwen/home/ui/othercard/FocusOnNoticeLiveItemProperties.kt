/*
 * Binds one live item, wiring its avatar, nickname and click target from the same JSON model.
 */
package com.eltator.ivwen.home.ui.othercard

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class FocusOnNoticeLiveItemProperties(
        val parent: FocusOnNoticeLiveItemBinder
) : (MPView, Any, String) -> Unit {

    override fun invoke(view: MPView, model: Any, prop: String) {
        // A model that is not a JSONObject is skipped, so the view keeps its previous bindings.
        if (model is JSONObject) {
            view.apply {
                bindView(R.id.home_feed_card_following_live_item_img, FocusOnNoticeLiveAvatar(model))
                bindView(R.id.home_feed_card_following_live_item_title, FocusOnNoticeLiveNickname(model))
                // The click handler receives this object so it can climb to the activity.
                onClick(FocusOnNoticeLiveClick(this@FocusOnNoticeLiveItemProperties, model))
            }
        }
    }
}
