/*
 * On tap, turns the model's uri into a postcard and navigates from the activity four parents up; a
 * missing uri becomes an empty string, and a null postcard skips navigation.
 */
package com.eltator.ivwen.home.ui.othercard

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

/**
 * 点击按 uri 跳转
 */
internal class FocusOnNoticeLiveClick(
        private val parent: FocusOnNoticeLiveItemProperties,
        private val model: Any
) : (View) -> Unit {

    override fun invoke(view: View) {
        val router = (model as JSONObject).getString("uri") ?: ""
        RouterWrapper.buildPostcard(router)
                ?.navigation(parent.parent.parent.parent.mainLayout.activity)
    }
}
