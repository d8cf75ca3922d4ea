/*
 * Long-pressing a comment shows a copy dialog for that comment's content on the host activity.
 */
package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.view.View
import com.eltator.mpfoundation.utils.MiscUtils
import com.umeng.apm.monitor.CommentBeans

class CommentLongClickListener(
    private val handler: CommentItemHandler,
    private val data: CommentBeans.b_2
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val activity = handler.view.getHostActivity() as Activity
        MiscUtils.showCopyDialog(activity, data.content)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

}
