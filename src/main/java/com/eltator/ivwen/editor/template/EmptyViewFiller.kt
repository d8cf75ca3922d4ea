/*
 * Fills a RetryView with an empty-state notice and a click action, chosen by two flags: whether
 * z() on the bct instance from bct.a() is true, and whether the theme JSON three outer steps up
 * has is_dynamic set. Dynamic themes get the same notice text in both z() branches, each with a
 * listener that opens the dialog. Other themes branch on themeId: "-2" gets its own text, and any
 * other id shows the generic no-data text with the listener cleared.
 */
package com.eltator.ivwen.editor.template

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.retryview.RetryView
import com.umeng.apm.monitor.bct

class EmptyViewFiller(val outer: NoticeStateUpdater,
                      val mpView: MPView,
                      private val themeId: String?) : (RetryView) -> Unit{
    override fun invoke(p1: RetryView) {
        fillEmptyView(p1)
    }

    private fun fillEmptyView(emptyView: RetryView) {
        var accountPrefs: bct = bct.a()
        if (accountPrefs.z()) {
            if (outer.outer.outer.jsonTheme.getBooleanValue("is_dynamic")) {
                emptyView.setNotice(R.drawable.default_favorite_empty,
                        "动态模版功能已迁到<font color='#2f92ff'>影集</font>")
                emptyView.setOnClickListener(EmptyDynamicTipClickListener(this))
            } else {
                // The id is compared with ==, so a null themeId falls through to the generic
                // no-data branch.
                if (themeId == "-2") {
                    emptyView.setNotice(R.drawable.default_favorite_empty,
                            "暂无内容，<font color='#2f92ff'>点击登录</font>")
                    emptyView.setOnClickListener(EmptyLoginClickListener(this))
                } else {
                    emptyView.setNotice(R.drawable.default_favorite_empty,
                            "暂无模版数据")
                    // Passing null removes any listener left on this view by an earlier fill, so
                    // the plain notice is not clickable.
                    emptyView.setOnClickListener(null)
                }
            }
        } else {
            if (outer.outer.outer.jsonTheme.getBooleanValue("is_dynamic")) {
                emptyView.setNotice(R.drawable.default_favorite_empty,
                        "动态模版功能已迁到<font color='#2f92ff'>影集</font>")
                emptyView.setOnClickListener(EmptyDynamicPreviewClickListener(this))
            } else {
                // When z() is false, the "-2" case shows only a text hint and sets no click
                // action.
                if (themeId == "-2") {
                    emptyView.setNotice(R.drawable.default_favorite_empty,
                            "预览模版时可以添加收藏")
                    emptyView.setOnClickListener(null)
                } else {
                    emptyView.setNotice(R.drawable.default_favorite_empty,
                            "暂无模版数据")
                    emptyView.setOnClickListener(null)
                }
            }
        }
    }
}
