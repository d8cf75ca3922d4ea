/*
 * Binds a feed item's JSON to a single hot-comment row. Each update hides the row unless the item
 * has a non-empty "comments" array whose last JSON object has is_hot equal to 1. Otherwise the row
 * is shown and that comment goes to ArticleViewHelper.configHotComment together with a click
 * handler. The click handler picks a route from worksType and then reports the click through the
 * optional host's model.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.article.ArticleViewHelper
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.getIntValue

class ItemHotCommentView constructor(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>? = null,
    ext: JSONObject,
    private val init: (ItemHotCommentView.() -> Unit)? = null,
) : BaseDisplay(activity, R.layout.home_feed_card_comment_out_show_item, ext) {

    /**
     * The base update and any registered doUpdate callback run before this row's own binding;
     * sender must be a JSONObject or the cast throws.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)

        val oi = sender as JSONObject
        val comments = oi.getJSONArray("comments")
        if (comments == null || comments.isEmpty()) {
            setContentHidden(true)
            return
        }
        // The last JSON comment in the list is the one shown; it is shown only if it is hot
        var hotComment = JSONObject()
        // Entries that are not JSON objects are skipped, so an array without any object leaves
        // isHot false and hides the row; for example [{is_hot:1},{is_hot:0}] hides it.
        var isHot = false
        for (cmt in comments) {
            if (cmt is JSONObject) {
                hotComment = cmt
                isHot = cmt.getIntValue("is_hot", true) == 1
            }
        }
        if (!isHot) {
            setContentHidden(true)
            return
        }
        setContentHidden(false)
        ArticleViewHelper.configHotComment(context as Activity, getChildView(R.id.vcl_feed_card_comment_out_show)!!, hotComment) {
            if (this.worksType == WorksType.Article.value()) {
                val uri = oi.getString("detail_uri")
                // A missing detail_uri is passed on as an empty string; when buildPostcard returns
                // null, navigation is skipped.
                RouterWrapper.buildPostcard(uri ?: "")?.withInt("comment_show", 1)?.navigation(this.context)
                this.host?.model?.notifyChangedWith("FeedCardController:main:clicked", oi)
            } else if (this.worksType == WorksType.ShortContent.value()) {
                this.host?.model?.notifyChangedWith("FeedCardController:comment", oi)
            }
            // Sent for every work type, after any type-specific notification; nothing is sent when
            // host or its model is null.
            this.host?.model?.notifyChangedWith("FeedCardController:hotComment:click", oi)
        }
    }

}
