/*
 * Screen for picking another user's article. MineAuthorPickArticleModel attaches a
 * MineAuthorPickArticleView to the content view, onCreate adds the custom action bar and starts
 * the model for the user_id extra, and onDestroy releases the model.
 */
package com.eltator.ivwen.mpmine.works.all.pick

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController

/**
 * 选择其他人的文章
 */
class PickOtherArticleActivity: AbstractBaseActivity() {
    private val model = MineAuthorPickArticleModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_pick_other_article
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The model is bound to the layout as soon as it is set as the content view, before
        // onCreate's own steps run.
        model.attachView(view as ViewGroup, MineAuthorPickArticleView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root,
                0, View.OnClickListener { onBackPressed() }, "选择文章", null, 0, null, 0)
                .inflate()
        // A missing user_id becomes an empty string, and it is set before start().
        model.setUserId(intent.getStringExtra("user_id") ?: "")
        model.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
