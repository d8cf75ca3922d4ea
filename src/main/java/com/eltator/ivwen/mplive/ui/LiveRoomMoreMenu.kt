package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The anchor's "more" sheet of the live room: the function entries (beauty, camera, mirror, sticker, ear
 * return, volume, admins, help) that [MoreMenuSetup] binds, over the room info ([presenter]) and its model.
 * The entries' icons come from the live settings' "effect_ui" list.
 */
class LiveRoomMoreMenu(val presenter: MPLiveRoomInfoController, val actionSheet: MPLiveActionSheet) {

    private var cameraRotation = 0

    private val view = MPView(presenter.getActivity(), R.layout.live_room_info_more) {
        MoreMenuSetup(this@LiveRoomMoreMenu,
            presenter.liveModel().getLiveConfig().getJSONObject("settings")?.getJSONArray("effect_ui") ?: JSONArray())(this)
    }

    fun viewModel(): MPLiveRoomInfoController = presenter

    fun currentCameraRotation(): Int = cameraRotation

    fun setCameraRotation(rotation: Int) {
        cameraRotation = rotation
    }

    fun show() {
        actionSheet.setController(view)
        actionSheet.show(presenter.anchorView!!)
    }
}
