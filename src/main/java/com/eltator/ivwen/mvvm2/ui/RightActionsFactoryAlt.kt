package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.ViewController

/**
 * create right action area
 */
internal class RightActionsFactoryAlt(val configurer: ActionBarConfigurerAlt) : (ActionBarController) -> ViewController {
    /**
     * Each call makes a new action area, bound by a fresh RightActionsBinderAlt passed as its
     * trailing lambda.
     */
    override fun invoke(controller: ActionBarController): ViewController {
        return controller.createRightActionsAlt()
    }

    // the second constructor parameter keeps its default value
    private fun ActionBarController.createRightActionsAlt(): ViewController =
            ActionBarController.AreaAction(configurer.activity) { RightActionsBinderAlt(this@RightActionsFactoryAlt)(this) }
}
