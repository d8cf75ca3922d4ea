/*
 * Binds the mirror item, with its icon from the third effectUI entry. A click flips the live
 * model's mirror flag and sends the setMirror event carrying the new value.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

class MirrorItemBinder(
    private val items: MoreMenuSetup
) : Function1<ViewGroup, kotlin.Unit> {
    override fun invoke(item: ViewGroup) {
        val funView = item
        val child = funView.getChildAt(0)
        if (child is MPDraweeView) {
            child.setImageUrl(items.effectUI.getJSONObject(2).getString("icon"))
        }
        funView.setOnClickListener(ClickUtils.disableReclick(
                View.OnClickListener {
                    items.liveRoomMoreMenu.viewModel().liveModel().setMirror(!items.liveRoomMoreMenu.viewModel().liveModel().isMirror)
                    // isMirror is read again after setMirror, so the event carries the flipped
                    // value; a mirror flag of false sends true.
                    items.liveRoomMoreMenu.viewModel().liveModel().sendEvent("MPLiveModel:event:setMirror", items.liveRoomMoreMenu.viewModel().liveModel().isMirror)
                }))

    }
}
