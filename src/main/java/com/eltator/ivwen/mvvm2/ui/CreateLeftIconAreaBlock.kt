/*
 * Builds a back area for the configurer's activity whose ApplyLeftIconAreaBlock reads the left
 * icon and action back through this block's owner.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaBack

internal class CreateLeftIconAreaBlock(val owner : ActionBarConfigurer) : Function1<ActionBarController, ViewController> {
    override fun invoke(con: ActionBarController): ViewController {
        return AreaBack(activity = owner.activity, init = ApplyLeftIconAreaBlock(this))
    }
}
