/*
 * Builds the action area for the configure block's activity, with an ApplyRightAreaBlock that adds
 * one button using the right text and action read through this block's owner.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaAction

internal class CreateRightAreaBlock(val owner : ActionBarConfigureBlock) : Function1<ActionBarController, ViewController> {
    override operator fun invoke(con: ActionBarController): ViewController {
        // The second constructor parameter keeps its default value.
        return AreaAction(owner.activity, init = ApplyRightAreaBlock(this))
    }
}
