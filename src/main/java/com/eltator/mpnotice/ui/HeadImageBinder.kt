/*
 * Loads the image address stored under head_attach_img, read through SafeJsonGetters.a, into an
 * MPDraweeView, and invoke forwards to bindHeadImage.
 */
package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

class HeadImageBinder(private val jsonViewData: JSONObject) : Function1<MPDraweeView, Unit> {
    override fun invoke(p1: MPDraweeView) {
        bindHeadImage(p1)
    }
    fun bindHeadImage(view: MPDraweeView) {
        view.setImageURI(SafeJsonGetters.a(jsonViewData, "head_attach_img", true))
    }
}
