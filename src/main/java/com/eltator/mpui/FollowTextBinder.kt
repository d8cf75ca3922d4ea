/*
 * Shows the relation label that RelationUtils gives for sender's relation_type, in gray for the
 * two already-following labels and in white otherwise.
 */
package com.eltator.mpui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.RelationUtils

class FollowTextBinder(private val sender: Any?) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        val type = (sender as JSONObject).getIntValue("relation_type")

        val desc = RelationUtils.relationText(type)
        view.text = desc
        // The color is chosen by comparing the label text, so it depends on the exact strings
        // RelationUtils returns.
        if (desc == "已关注" || desc == "互相关注") {
            view.setTextColor(Color.parseColor("#C6C6C6"))
        } else {
            view.setTextColor(Color.parseColor("#FFFFFF"))
        }
        view.visibility = View.VISIBLE
    }
}
