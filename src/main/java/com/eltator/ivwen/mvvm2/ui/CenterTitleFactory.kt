/*
 * Builds the center area for ActionBarConfigurerAlt as an AreaTitle on its activity. A
 * CenterTitleBinder that holds this factory binds it, so centerText can be read.
 */
package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.ViewController

/**
 * create center title
 */
internal class CenterTitleFactory(val configurer: ActionBarConfigurerAlt) : (ActionBarController) -> ViewController {
    override fun invoke(controller: ActionBarController): ViewController {
        return controller.createCenterTitle()
    }

    private fun ActionBarController.createCenterTitle(): ViewController = ActionBarController.AreaTitle(configurer.activity, CenterTitleBinder(this@CenterTitleFactory))
}
