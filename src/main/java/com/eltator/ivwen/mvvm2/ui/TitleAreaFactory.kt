package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.bat

/**
 * create Title Area
 */
internal class TitleAreaFactory(val configurer: ActionBarConfigurer) : (ActionBarController) -> bat {
    override fun invoke(controller: ActionBarController): bat {
        return controller.createTitleArea()
    }

    /**
     * Each call builds a new title area whose text comes from configurer.centerText.
     */
    private fun ActionBarController.createTitleArea(): bat = ActionBarController.AreaTitle(configurer.activity, TitleBinder(this@TitleAreaFactory))
}
