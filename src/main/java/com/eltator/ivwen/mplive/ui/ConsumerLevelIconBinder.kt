/*
 * Attaches a resizing listener to the drawee view before loading the user's consumer level icon
 * URL into it.
 */
package com.eltator.ivwen.mplive.ui

import com.eltator.mpui.mpimageloader.MPDraweeView

internal class ConsumerLevelIconBinder(private val builder: UserInfoBuilder) : (MPDraweeView) -> Unit {
    override fun invoke(sdv: MPDraweeView) {
        sdv.controllerListener = ConsumerLevelIconListener(sdv)
        sdv.setImageUrl(builder.controller.user.getString("consumer_level_icon"))
    }

}
