/*
 * Builds the end area for ActionBarConfigurer as an AreaAction on its activity. Its lambda applies
 * a new RightActionsBinder for this factory to the area, so the buttons are added when that lambda
 * runs.
 */
package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.ViewController

/**
 * create right action
 */
internal class RightActionsFactory(val configurer: ActionBarConfigurer) : (ActionBarController) -> ViewController {
    override fun invoke(controller: ActionBarController): ViewController {
        return controller.createRightActions()
    }

    // the second constructor parameter keeps its default value
    private fun ActionBarController.createRightActions(): ViewController =
            ActionBarController.AreaAction(configurer.activity) { RightActionsBinder(this@RightActionsFactory)(this) }
}
