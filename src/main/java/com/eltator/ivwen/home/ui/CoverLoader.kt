/*
 * Loads the "cover" URL from the course JSONObject into the given MPDraweeView; a sender that is
 * not a JSONObject makes the cast throw.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * 加载课程封面图。
 */
class CoverLoader(private val sender: Any) : Function1<MPDraweeView, Unit> {

    override fun invoke(p1: MPDraweeView) {
        loadCover(p1)
    }

    private fun loadCover(view: MPDraweeView) {
        view.setImageUrl((sender as JSONObject).getString("cover"))
    }
}
