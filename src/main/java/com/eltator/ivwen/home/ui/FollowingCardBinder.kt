/*
 * Fills a following card from its JSON item whenever a bound property changes. Each child view id
 * gets its own binder holding the same JSON object. The follow and refuse buttons also receive
 * this binder so they can reach the controller through setup.factory.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class FollowingCardBinder(
        internal val setup: FollowingCardSetup
) : (MPView, Any, String) -> Unit {

    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        bindCard(view, sender)
    }

    internal fun bindCard(view: MPView, item: Any) {
        // A non-JSONObject item makes this cast throw. The property name is ignored, so every
        // change rebinds all eight children.
        val jsonViewData = item as JSONObject

        view.bindChild(R.id.hiv_head_image, HeadImageBinder(jsonViewData))
        view.bindChild(R.id.iv_author, AuthorImageBinder(jsonViewData))
        view.bindChild(R.id.text_nickname, NicknameBinder(jsonViewData))
        view.bindChild(R.id.text_sumary, SummaryBinder(jsonViewData))
        // Unlike the display-only binders, this one and the refuse binder get this binder for
        // controller access.
        view.bindChild(R.id.button_follow, FollowButtonBinder(this, jsonViewData))
        view.bindChild(R.id.follow_layout, FollowLayoutBinder(jsonViewData))
        view.bindChild(R.id.iv_author_vip, AuthorVipBinder(jsonViewData))
        view.bindChild(R.id.v_refuse_button, RefuseButtonBinder(this, jsonViewData))
    }
}
