package com.eltator.ivwen.mpmine.works.all.pick

import android.text.TextUtils
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.umeng.apm.monitor.ArticleDao

/**
 * The articles the user may pick: those of the user's stored articles that are on the server, newest first. A
 * picker opened to share (share 1) offers only the public ones.
 */
class MinePickArticleModel : AbstractViewModel() {

    private var share = 0
    private var articles: List<MeipianArticle> = emptyList()

    /** Where the picker was opened from; the list is the same for every opener. */
    fun setFrom(from: String) {
    }

    fun setShare(share: Int) {
        this.share = share
    }

    override fun load() = refresh()

    fun refresh() {
        articles = ArticleDao().getAll()
            .filter { !TextUtils.isEmpty(it.server_id) && (share != 1 || it.privacy == Privacy.PUBLIC.value()) }
            .sortedByDescending { it.create_date }
        a(if (articles.isEmpty()) "mine:pickarticle:load:noData" else "mine:pickarticle:load:complete")
    }

    fun loadResult(): List<MeipianArticle> = articles
}
