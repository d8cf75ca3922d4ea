package com.eltator.mpui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPLayout

/** Binds the recommend row's own views for [controller]: the "more" item and whether it shows. */
class RecommendMainListener(val controller: MPRecommendUserController) : (MPLayout) -> Unit {
    val activity get() = controller.activity

    override fun invoke(layout: MPLayout) {
        layout.bindChild(R.id.mp_recommand_user_items_more, RecommendVisibilityBinder(this))
        layout.bindChild<View>(R.id.mp_recommand_user_items_more, RecommendItemBinder(this, layout))
    }
}
