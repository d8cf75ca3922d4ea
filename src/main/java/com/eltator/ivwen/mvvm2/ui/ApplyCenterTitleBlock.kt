/*
 * Writes the configured center text into the title area's text view; null text leaves the view
 * unchanged.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaTitle

internal class ApplyCenterTitleBlock(private val owner : CreateCenterTitleBlock) : Function1<AreaTitle, Unit> {
    override operator fun invoke(view: AreaTitle) {
        owner.owner.centerText?.let {
            view.viewText?.text = it
        }
    }
}
