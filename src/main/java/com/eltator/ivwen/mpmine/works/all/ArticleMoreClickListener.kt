package com.eltator.ivwen.mpmine.works.all

import android.view.View
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle

/** The more button of an article row: the works menu. */
internal class ArticleMoreClickListener(
    private val articleInjector: MineArticleInjector,
    private val article: MeipianArticle
) : View.OnClickListener {
    override fun onClick(v: View?) {
        articleInjector.listView.showWorksMenu(article.server_id)
    }
}
