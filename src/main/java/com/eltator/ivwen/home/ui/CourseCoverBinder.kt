package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Cover image binder for the per-course item in `HomeLivingController.main`.
 */
internal class CourseCoverBinder(
    private val sender: Any,
) : (MPDraweeView) -> Unit {

    override fun invoke(view: MPDraweeView) {
        bindCover(view)
    }

    fun bindCover(view: MPDraweeView) {
        // sender must be a JSONObject, or the cast throws. A missing "cover" key passes null as
        // the URL.
        view.setImageUrl((sender as JSONObject).getString("cover"))
    }
}
