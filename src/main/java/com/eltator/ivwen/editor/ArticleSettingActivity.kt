package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.ArticleSettingModel
import com.eltator.ivwen.editor.ui.ArticleSettingView
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.service.ArticleService

/**
 * An article's settings page (/edit/setting): the same view and model as the publish page's settings sheet
 * (ArticleSettingViewPop), for an article that the author opens from its page; the model keeps its default
 * "article_detail_setting", so a setting turned here goes to the server at once. Extras: article_dbid of the local
 * copy, else mask_id (a link's) of the article; without a stored article the page closes.
 */
class ArticleSettingActivity : AbstractBaseActivity() {

    val model = ArticleSettingModel()
    lateinit var articleSettingView: ArticleSettingView

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_article_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBarController.buildWithIconRes(this, R.id.v_actionbar, 0,
                View.OnClickListener { onBackPressed() },
                "文章设置", null, 0, null, 0)
                .inflate()
        val article = ArticleService.getArticle(intent.getIntExtra("article_dbid", 0))
                ?: ArticleService.getArticle(intent.getStringExtra("mask_id") ?: "")
        if (article == null) {
            finish()
            return
        }
        model.mArticle = article
        articleSettingView = ArticleSettingView(this)
        model.render(findViewById<ViewGroup>(R.id.root), articleSettingView, false)
        model.load()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
