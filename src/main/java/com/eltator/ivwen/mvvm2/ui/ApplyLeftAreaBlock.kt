/*
 * Fills the back area from the configure block: it sets the area's text when one is given and
 * attaches the left action to the click view.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaBack
import com.eltator.mpfoundation.utils.ClickUtils

internal class ApplyLeftAreaBlock(private val owner : CreateLeftAreaBlock) : Function1<AreaBack, Unit> {
    override operator fun invoke(view: AreaBack) {
        owner.owner.leftText?.let {
            view.viewText?.text = it
        }
        // With a null leftAction no listener is set, so the click view keeps whatever it had.
        owner.owner.leftAction?.let {
            view.clickView?.run {
                setOnClickListener(ClickUtils.disableReclick(it))
            }
        }
    }
}
