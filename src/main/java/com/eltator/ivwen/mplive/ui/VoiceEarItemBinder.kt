/*
 * Binds the ear-return item, whose icon reflects the live model's ear-return flag. A click flips
 * that flag and swaps the icon. It also rewrites the fun6 label with the same texts
 * EarReturnTextBinder uses, then sends the voice-ear-monitor event with the new value.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

class VoiceEarItemBinder(
    private val items: MoreMenuSetup,
    private val view: MPView
) : Function1<ViewGroup, kotlin.Unit> {
    override fun invoke(item: ViewGroup) {
        val funView = item
        val child = funView.getChildAt(0)
        if (child is MPDraweeView) {
            // The off icon shows while ear return is enabled, marking what a tap will do.
            child.setActualImageResource(if (items.liveRoomMoreMenu.viewModel().liveModel().isEarReturnEnabled) R.mipmap.live_room_info_vem_off else
                R.mipmap.live_room_info_vem_on)
            // The listener is attached only when the first child is an MPDraweeView, so any other
            // child leaves the item unclickable.
            funView.setOnClickListener(ClickUtils.disableReclick(
                    View.OnClickListener {
                        items.liveRoomMoreMenu.viewModel().liveModel().setEarReturnEnabled(!items.liveRoomMoreMenu.viewModel().liveModel().isEarReturnEnabled)
                        // Icon, label and event all read the flag after it was flipped, so they
                        // agree with each other.
                        child.setActualImageResource(if (items.liveRoomMoreMenu.viewModel().liveModel().isEarReturnEnabled) R.mipmap.live_room_info_vem_off else
                            R.mipmap.live_room_info_vem_on)
                        view.bindText(R.id.live_room_info_more_fun6_txt) {
                            it.text = if (items.liveRoomMoreMenu.viewModel().liveModel().isEarReturnEnabled) "关闭耳返" else "打开耳返"
                        }
                        items.liveRoomMoreMenu.viewModel().liveModel().sendEvent("MPLiveModel:event:setVoiceEarMonitor", items.liveRoomMoreMenu.viewModel().liveModel().isEarReturnEnabled)
                    }))
        }
    }
}
