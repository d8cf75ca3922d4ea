/*
 * Attaches to a comment item view a click listener, wrapped by ClickUtils.disableReclick, that
 * opens the "comment_popup_lv2" popup anchored on that item, passing the detail model's comment id
 * and this item's JSON data.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils

internal class CommentItemBinder(private val outer : WorksCommentDetailController, private val doUpdate : MPView, private val jsonViewData : JSONObject): (View) -> Unit {
    override fun invoke(item: View) {
        item.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (doUpdate.getActivity() as? WorksCommentActivity)?.let {
                    it.showCommentPopup("comment_popup_lv2", item, false, outer.model.getCommentDetailAdapterModel().commentId, jsonViewData)
                }
            }
        }))
    }
}
