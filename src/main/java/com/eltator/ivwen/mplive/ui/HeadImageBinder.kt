/*
 * Loads the item's head_img_url field into the given drawee view; the item must be a JSONObject.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

internal class HeadImageBinder(sender: Any) : Function1<MPDraweeView, Unit> {
    private val sender: Any = sender
    override operator fun invoke(draweeView: MPDraweeView) {
        draweeView.setImageUrl(SafeJsonGetters.a(sender as JSONObject, "head_img_url", true))
    }
}
