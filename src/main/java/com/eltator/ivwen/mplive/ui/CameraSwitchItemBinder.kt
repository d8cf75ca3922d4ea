/*
 * Binds the camera-switch item of the more-menu. It loads the item's icon from the second effectUI
 * entry. On click, it advances the menu's camera rotation by a quarter turn and then sends the
 * switch-camera event through the live model.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

class CameraSwitchItemBinder(
    private val items: MoreMenuSetup
) : Function1<ViewGroup, kotlin.Unit> {
    override fun invoke(item: ViewGroup) {
        val funView = item
        val child = funView.getChildAt(0)
        if (child is MPDraweeView) {
            // Indexes into effectUI are fixed per binder: 0 effect, 1 camera, 2 mirror, 3
            // wallpaper.
            child.setImageUrl(items.effectUI.getJSONObject(1).getString("icon"))
        }
        funView.setOnClickListener(ClickUtils.disableReclick(
                View.OnClickListener {
                    // Cycle 0 -> 90 -> 180 -> 270, anything else back to 0
                    val rotation = when (items.liveRoomMoreMenu.currentCameraRotation()) {
                        // For example, a current rotation of 270 falls to else and wraps to 0, and
                        // so does an unexpected 45.
                        0 -> 90
                        90 -> 180
                        180 -> 270
                        else -> 0
                    }
                    items.liveRoomMoreMenu.setCameraRotation(rotation)
                    items.liveRoomMoreMenu.viewModel().liveModel().sendEvent("MPLiveModel:event:switchCamera")
                }))

    }
}
