/*
 * Binds the refuse button of a following card. A tap removes the card's JSON item from the feed
 * model reached through the card binder's setup and factory chain.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.utils.ClickUtils

internal class RefuseButtonBinder(
        private val cardBinder: FollowingCardBinder,
        private val jsonViewData: JSONObject
) : (RelativeLayout) -> Unit {

    internal inner class RefuseClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Removes the very JSON object this card was bound with, captured when the binder was
            // built.
            cardBinder.setup.factory.cardController.model.feedModel.removeItem(jsonViewData)
        }
    }

    override fun invoke(view: RelativeLayout) {
        bindRefuseClick(view)
    }

    internal fun bindRefuseClick(view: RelativeLayout) {
        // The listener is wrapped by ClickUtils, so removal runs only when that wrapper forwards
        // the click.
        view.setOnClickListener(
                ClickUtils.disableReclick(RefuseClickListener())
        )
    }
}
