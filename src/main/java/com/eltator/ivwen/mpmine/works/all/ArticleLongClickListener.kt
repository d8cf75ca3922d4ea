package com.eltator.ivwen.mpmine.works.all

import android.view.View
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import kotlin.jvm.internal.Ref

/** Long press on an article row: the works menu, except while the article is being published. */
internal class ArticleLongClickListener(
    private val articleInjector: MineArticleInjector,
    private val isPublishing: Ref.BooleanRef,
    private val article: MeipianArticle
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (isPublishing.element) return false
        articleInjector.listView.showWorksMenu(article.server_id)
        return true
    }
}
