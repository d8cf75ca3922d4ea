/*
 * Picks one of three sets of behavior for the recommendation header from the controller's view
 * model: self, followed or default. Each set installs a click listener built with this binder and
 * binds the more text, nav and close children to matching binders, so all three come from the same
 * state.
 */
package com.eltator.mpui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpfoundation.R

class RecommendItemBinder(private val parent: RecommendMainListener, private val layout: MPLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = parent.controller.viewModel
        // isSelf is checked before isFollowed, so a view model that reports both takes the self
        // branch.
        if (viewModel.isSelf()) {
            view.setOnClickListener(MoreSelfClick(this))
            layout.bindChild(R.id.mp_recommand_user_items_more_txt, MoreTxtSelfBinder)
            layout.bindChild(R.id.mp_recommand_user_items_more_nav, MoreNavSelfBinder)
            layout.bindChild(R.id.mp_recommand_user_items_more_close, MoreCloseSelfBinder)
        } else if (viewModel.isFollowed()) {
            view.setOnClickListener(MoreFollowClick(this))
            layout.bindChild(R.id.mp_recommand_user_items_more_txt, MoreTxtFollowBinder)
            layout.bindChild(R.id.mp_recommand_user_items_more_nav, MoreNavFollowBinder)
            layout.bindChild(R.id.mp_recommand_user_items_more_close, MoreCloseFollowBinder)
        } else {
            view.setOnClickListener(MoreDefaultClick(this))
            layout.bindChild(R.id.mp_recommand_user_items_more_txt, MoreTxtDefaultBinder)
            layout.bindChild(R.id.mp_recommand_user_items_more_nav, MoreNavDefaultBinder)
            layout.bindChild(R.id.mp_recommand_user_items_more_close, MoreCloseDefaultBinder)
        }
    }
}
