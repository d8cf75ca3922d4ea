package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.d

/**
 * Hands each article row to a RecycleArticleManager whose callback reloads the recycle view's
 * data.
 */
class ArticleInjector<T> constructor(private val recycleView: MineRecycleView) : d<MeipianArticle> {
    override fun a(data: MeipianArticle, injector: bsi<bsi<*>>) {
        RecycleArticleManager(recycleView.activity, recycleView.model, data, injector) {
            recycleView.updateData()
        }
    }
}
