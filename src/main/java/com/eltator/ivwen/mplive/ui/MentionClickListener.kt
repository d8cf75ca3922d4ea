/*
 * Closes the action sheet, then opens the room's input bar for the activity behind mpView, with a
 * one-element JSONArray holding the displayed user.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONArray

class MentionClickListener(private val binder: MentionBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        binder.builder.controller.actionSheet.dismiss()
        binder.builder.controller.roomInfo.showInputBar(
                binder.mpView.activity as Activity?,
                JSONArray().apply { add(binder.builder.controller.user) }
        )
    }
}
