/*
 * Builds the start area for ActionBarConfigurerAlt. It is an AreaBack on the configurer's
 * activity, filled by a BackBinder that holds this factory.
 */
package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.ViewController

/**
 * create back area
 */
internal class BackAreaFactory(val configurer: ActionBarConfigurerAlt) : (ActionBarController) -> ViewController {
    override fun invoke(controller: ActionBarController): ViewController {
        return controller.createBackArea()
    }

    private fun ActionBarController.createBackArea(): ViewController = ActionBarController.AreaBack(configurer.activity, BackBinder(this@BackAreaFactory))
}
