package com.eltator.ivwen.editor.ui

import android.view.View
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject

/**
 * The shade under a template's name at the bottom of its cover: shown when the template has a name.
 */
class ItemBottomImageBinder(private val item: JSONObject) : (View) -> Unit {
    override fun invoke(shade: View) {
        shade.visibility = if (TextUtils.isEmpty(item.getString("name"))) View.GONE else View.VISIBLE
    }
}
