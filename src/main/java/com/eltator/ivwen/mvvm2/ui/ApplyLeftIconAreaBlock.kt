/*
 * Makes the back area icon-only: it shows the configured icon, hides the text view and attaches
 * the left action through ClickUtils.disableReclick.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaBack
import com.eltator.mpfoundation.utils.ClickUtils

internal class ApplyLeftIconAreaBlock(private val owner : CreateLeftIconAreaBlock) : Function1<AreaBack, Unit> {
    override operator fun invoke(view: AreaBack) {
        // Zero stands for no icon resource, so the area keeps its current image.
        if (owner.owner.leftIcon != 0) {
            view.viewImg?.setImageResource(owner.owner.leftIcon)
        }
        view.viewText?.visibility = View.GONE
        owner.owner.leftAction?.let {
            view.clickView?.run {
                setOnClickListener(ClickUtils.disableReclick(it))
            }
        }
    }
}
