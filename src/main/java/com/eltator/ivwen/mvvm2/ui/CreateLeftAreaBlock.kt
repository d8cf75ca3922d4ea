/*
 * Builds the back area for the configure block's activity, with an ApplyLeftAreaBlock that reads
 * the left text and action through this block's owner.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaBack

internal class CreateLeftAreaBlock(val owner : ActionBarConfigureBlock) : Function1<ActionBarController, ViewController> {
    override operator fun invoke(con: ActionBarController): ViewController {
        return AreaBack(activity = owner.activity, init = ApplyLeftAreaBlock(this))
    }
}
