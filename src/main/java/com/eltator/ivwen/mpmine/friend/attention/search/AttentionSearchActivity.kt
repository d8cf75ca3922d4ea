/*
 * Hosts the followed-user search screen: after the content view is set it injects the presenter,
 * has it render an AttentionSearchView into the root layout, and destroys the presenter when the
 * activity is destroyed.
 */
package com.eltator.ivwen.mpmine.friend.attention.search

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.MineModule
import com.eltator.ivwen.mpmine.R
import javax.inject.Inject

class AttentionSearchActivity : AbstractBaseActivity() {

    @Inject
    lateinit var model: AttentionSearchPresenter

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_attention_search
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Injection must come before the model is used below, or the lateinit access throws.
        MineModule.component.inject(this)
        model.render(view as ViewGroup, AttentionSearchView(this), false)
    }

    override fun onDestroy() {
        super.onDestroy()
        model.destroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
