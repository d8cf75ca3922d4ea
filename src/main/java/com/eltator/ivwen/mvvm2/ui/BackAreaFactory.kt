package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.bat

/**
 * create back area
 */
internal class BackAreaFactory(val configurer: ActionBarConfigurerAlt) : (ActionBarController) -> bat {
    override fun invoke(controller: ActionBarController): bat {
        return controller.createBackArea()
    }

    /**
     * Each call builds a new back area that BackBinder fills from the configurer.
     */
    private fun ActionBarController.createBackArea(): bat = ActionBarController.AreaBack(configurer.activity, BackBinder(this@BackAreaFactory))
}
