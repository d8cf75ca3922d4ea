/*
 * Restores a MeipianArticle row to its normal, not-publishing state when invoked as a function. It
 * clears the shared publishing flag and shows the formatted visit count. It hides the mask and
 * loading views, nulls the root_layout tag so tag-checked publish callbacks stop matching, and
 * shows v_more except in filter mode.
 */
package com.eltator.ivwen.mpmine.works.all

import android.view.View
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mpmine.R
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import kotlin.jvm.internal.Ref

/**
 * Implementing () -> Unit lets an instance serve directly as a publish-end callback; invoke only
 * delegates to bind.
 */
internal open class PublishedArticleBinder(
    private val articleInjector: MineArticleInjector,
    private val isPublishing: Ref.BooleanRef,
    private val viewInjector: IViewInjector<*>,
    private val article: MeipianArticle
) : ()->Unit {

    override operator fun invoke() {
        bind()
    }

    open fun bind() {
        isPublishing.element = false
        viewInjector.text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(article.visit_count) + "阅读")
            .visibility(R.id.mask_black_30_percent, View.GONE)
            .visibility(R.id.v_publish_loading, View.GONE)
            .tag(
                R.id.root_layout, null
            ).let { if (articleInjector.listView.model.isFilter) it.visibility(R.id.v_more, View.GONE) else it.visibility(R.id.v_more, View.VISIBLE) }
    }

}
