package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject

/**
 * The member badge of a template: shown on members' (is_vip) and custom (is_custom) templates.
 */
class ItemMemberImageBinder(private val item: JSONObject) : (View) -> Unit {
    override fun invoke(badge: View) {
        badge.visibility = if (item.getBooleanValue("is_custom") || item.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
    }
}
