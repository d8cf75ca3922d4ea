/*
 * Binds each MeipianArticle row by constructing a RecycleArticleManager from the view's activity
 * and model plus the row data and injector.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import net.idik.lib.slimadapter.SlimInjector

class ArticleInjector constructor(private val recycleView: MineRecycleView) : SlimInjector<MeipianArticle> {
    override fun onInject(data: MeipianArticle, injector: IViewInjector<*>) {
        RecycleArticleManager(recycleView.activity, recycleView.model, data, injector) {
            // The callback refreshes the whole list via updateData.
            recycleView.updateData()
        }
    }
}
