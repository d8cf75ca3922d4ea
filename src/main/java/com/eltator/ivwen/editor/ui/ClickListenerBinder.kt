/*
 * Makes a view open the second-level comment popup on the hosting WorksCommentActivity when
 * tapped. The popup is keyed by the comment id from the header controller's adapter model and
 * carries this item's viewData.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils

class ClickListenerBinder(
    private val header: WorksCommentDetailController,
    private val mpView: MPView,
    private val viewData: JSONObject
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The outer bound view is the popup anchor, not the click argument. If the activity is not
        // a WorksCommentActivity, the as? cast yields null and the tap does nothing.
        view.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
            public override fun onClick(view2: View?) {
                (mpView.activity as? WorksCommentActivity)?.showCommentPopup(
                    "comment_popup_lv2", view, true,
                    header.model.getCommentDetailAdapterModel().commentId,
                    viewData, true
                )
            }
        }))
    }
}
