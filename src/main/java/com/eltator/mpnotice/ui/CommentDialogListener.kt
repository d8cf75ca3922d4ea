/*
 * Receives the text typed in the reply dialog and passes it, wrapped in a CommentSubmitCallback,
 * to OneKeyBindHelper.bindPhone, so the actual submit waits for that helper; the forward and
 * review flags are ignored.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.bct

class CommentDialogListener(val replyListener: ReplyClickListener): InputBottomBarDialog.OnFinClickListener {
    override fun onClick(v: View, content: String, isForwardChecked: Boolean, isReviewChecked: Boolean) {
            OneKeyBindHelper.bindPhone(replyListener.binder.mpView.activity, CommentSubmitCallback(this, content))
    }

    /**
     * Reports the negation of bct.a().z().
     */
    override val isHide: Boolean
        get() {
            return !bct.a().z()
        }
}
