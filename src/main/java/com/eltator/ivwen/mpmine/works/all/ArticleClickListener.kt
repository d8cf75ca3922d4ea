package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import android.view.View
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import kotlin.jvm.internal.Ref

/**
 * Tap on an article row: while it is being published the publish card shows its progress,
 * otherwise the article opens in the editor.
 */
internal class ArticleClickListener(
    private val articleInjector: MineArticleInjector,
    private val isPublishing: Ref.BooleanRef,
    private val publishStatus: MPWorksPublishStatus?,
    private val article: MeipianArticle
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = articleInjector.listView.hostContext as Activity
        if (isPublishing.element) {
            publishStatus?.getPublishCard()?.show(activity)
            return
        }
        articleInjector.listView.openArticle(activity, article)
    }
}
