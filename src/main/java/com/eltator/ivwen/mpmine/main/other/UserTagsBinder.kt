package com.eltator.ivwen.mpmine.main.other

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.main.MineLabelsView
import com.eltator.ivwen.mvvm2.ui.MPLayout

/** The author's labels ("labels" of the author's info) under the signature. */
internal class UserTagsBinder(private val handler: MineAuthorEventHandler, private val ui: MPLayout, private val user: JSONObject) : (MineLabelsView) -> Unit {
    override fun invoke(tags: MineLabelsView) {
        tags.updateData(user.getJSONArray("labels") ?: JSONArray())
    }
}
