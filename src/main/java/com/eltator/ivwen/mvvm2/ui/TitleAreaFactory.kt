/*
 * Builds the center area for ActionBarConfigurer as an AreaTitle on its activity. A TitleBinder
 * that holds this factory binds it, so it can read centerText.
 */
package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.ViewController

/**
 * create Title Area
 */
internal class TitleAreaFactory(val configurer: ActionBarConfigurer) : (ActionBarController) -> ViewController {
    override fun invoke(controller: ActionBarController): ViewController {
        return controller.createTitleArea()
    }

    private fun ActionBarController.createTitleArea(): ViewController = ActionBarController.AreaTitle(configurer.activity, TitleBinder(this@TitleAreaFactory))
}
