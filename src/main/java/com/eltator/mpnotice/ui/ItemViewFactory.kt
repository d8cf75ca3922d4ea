/*
 * Creates one notice item view, choosing its layout from the controller's model type and wiring it
 * to ItemSetup so later property changes reach ItemBinder.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

class ItemViewFactory(val outer: NoticeActivityController): () -> MPView {
    override fun invoke(): MPView {
        return createItemView()
    }

    private fun createItemView(): MPView {
        // Types 1, 2 and 4 share the default layout. Any unlisted type, for example 7, falls back
        // to the channel layout, for which ItemBinder binds only the shared views.
        val layoutRes = when(outer.model.type) {
            1,
            2 -> {
                R.layout.notice_home_ui_item_default
            }
            3 -> {
                R.layout.notice_home_ui_item_follower
            }
            4 -> {
                R.layout.notice_home_ui_item_default
            }
            12 -> {
                R.layout.notice_home_ui_item_topic_invite
            }
            else -> {
                R.layout.notice_home_ui_item_channel
            }
        }
        // requireActivity supplies the context, so views can only be created while the controller
        // is attached.
        return MPView(outer.requireActivity(), layoutRes, ItemSetup(this))
    }
}
