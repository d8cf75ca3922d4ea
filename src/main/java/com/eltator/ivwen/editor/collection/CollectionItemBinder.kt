package com.eltator.ivwen.editor.collection

import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout

/** The manager panel's actions of [controller]: adding the content to the digest and recommending it. */
class CollectionItemBinder(val controller: ManagerDetailController) : (MPLayout) -> Unit {
    override fun invoke(layout: MPLayout) {
        layout.applyToView(R.id.vcl_add_digest, DigestItemBinder(this, layout))
        layout.applyToView(R.id.vcl_recommended, RecommendedItemBinder(this, layout))
    }
}
