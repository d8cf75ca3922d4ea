package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * Binds one thumbnail. The function type lets it be passed wherever an (MPDraweeView) -> Unit is
 * expected.
 */
internal class ImageItemBinder(val outer: ItemBinder, val view: MPView, val jsonViewData: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(p1: MPDraweeView) {
        bind(p1)
    }

    fun bind(draweeView: MPDraweeView) {
        // Decodes at a 76dp square, e.g. 228×228 px at density 3.
        draweeView.setupResizeOption(DensityUtils.dpToPx(76f, view.activity), DensityUtils.dpToPx(76f, view.activity))
        draweeView.setImageURI("file://" + SafeJsonGetters.a(jsonViewData, "imgPath", true))
        draweeView.setOnClickListener(ImageClickListener(this))
        draweeView.setOnLongClickListener(ImageLongClickListener(this))
    }

}
