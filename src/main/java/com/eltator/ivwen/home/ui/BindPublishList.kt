/*
 * Reacts to any property change by hiding the publish list layout, whatever the sender or property
 * name.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal object BindPublishList : Function3<MPView, Any, String, Unit> {
    override fun invoke(p1: MPView, p2: Any, p3: String) {
        bindPublishList(p1, p2, p3)
    }

    private fun bindPublishList(view: MPView, sender: Any, propertyName: String) {
        view.withView(R.id.home_feed_card_publish_list, HideLayout)
    }
}
