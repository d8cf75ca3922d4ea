/*
 * Attaches a resizing listener to the drawee view before loading the user's anchor level icon URL
 * into it.
 */
package com.eltator.ivwen.mplive.ui

import com.eltator.mpui.mpimageloader.MPDraweeView

internal class AnchorLevelIconBinder(private val builder: UserInfoBuilder) : (MPDraweeView) -> Unit {
    override fun invoke(sdv: MPDraweeView) {
        sdv.controllerListener = AnchorLevelIconListener(sdv)
        sdv.setImageUrl(builder.controller.user.getString("anchor_level_icon"))
    }

}
