package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.bat

/**
 * create center title
 */
internal class CenterTitleFactory(val configurer: ActionBarConfigurerAlt) : (ActionBarController) -> bat {
    override fun invoke(controller: ActionBarController): bat {
        return controller.createCenterTitle()
    }

    /**
     * Each call builds a new title area whose text comes from configurer.centerText.
     */
    private fun ActionBarController.createCenterTitle(): bat = ActionBarController.AreaTitle(configurer.activity, CenterTitleBinder(this@CenterTitleFactory))
}
