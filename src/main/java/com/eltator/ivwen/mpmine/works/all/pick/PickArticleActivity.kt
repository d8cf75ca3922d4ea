/*
 * Screen for picking an article. MinePickArticleModel renders into the content view through
 * MinePickArticleView, and onCreate builds a custom action bar, passes the from and share intent
 * extras to the model, and then loads.
 */
package com.eltator.ivwen.mpmine.works.all.pick

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController

/**
 * 挑选文章 页面
 */
open class PickArticleActivity : AbstractBaseActivity() {
    private val minePickView = MinePickArticleView(this)
    private val model = MinePickArticleModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_pick_article
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        model.render(view as ViewGroup, minePickView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root,
                0, View.OnClickListener { onBackPressed() }, "选择文章", null, 0, null, 0)
                .inflate()
        // A missing from extra becomes an empty string and a missing share extra becomes 0. Both
        // are set before load().
        model.setFrom(intent.getStringExtra("from") ?: "")
        model.setShare(intent.getIntExtra("share", 0))
        model.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onCleared()
    }

    /**
     * The default hook does nothing; subclasses can override it together with isOverrideItemClick.
     */
    open fun overrideItemClick(article: MeipianArticle) {

    }

    /**
     * 是否重写文章点击事件
     */
    open fun isOverrideItemClick(): Boolean {
        return false
    }

    /**
     * The base action bar is hidden, while onCreate inflates its own bar into v_actionbar_root.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
