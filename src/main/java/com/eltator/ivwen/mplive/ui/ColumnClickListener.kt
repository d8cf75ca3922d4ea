/*
 * Closes the action sheet, then opens the displayed user's column page through the router, passing
 * their user_id as author_id and __path__=live.
 */
package com.eltator.ivwen.mplive.ui

import android.content.Context
import android.view.View
import com.eltator.ivwen.router.RouterWrapper

class ColumnClickListener(private val binder: ColumnLinkBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        binder.builder.controller.actionSheet.dismiss()
        RouterWrapper.buildPostcard("meipian://user/column?author_id=" + binder.builder.controller.user.getString("user_id") + "&__path__=live")?.navigation(binder.mpView.activity as Context?)
    }
}
