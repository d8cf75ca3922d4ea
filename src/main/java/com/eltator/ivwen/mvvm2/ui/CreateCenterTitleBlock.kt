/*
 * Builds the title area for the configure block's activity, giving it an ApplyCenterTitleBlock
 * that reads the center text back through this block's owner.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaTitle

internal class CreateCenterTitleBlock(val owner : ActionBarConfigureBlock) : Function1<ActionBarController, ViewController> {
    override operator fun invoke(con: ActionBarController): ViewController {
        return AreaTitle(owner.activity, ApplyCenterTitleBlock(this))
    }
}
