/*
 * Writes the ActionBarConfigurer's centerText into an AreaTitle's text view. A null centerText or
 * a null viewText leaves the title unchanged.
 */
package com.eltator.ivwen.mvvm2.ui

/**
 * bind title data
 */
internal class TitleBinder(val factory: TitleAreaFactory) : (ActionBarController.AreaTitle) -> Unit {
    override fun invoke(titleViewController: ActionBarController.AreaTitle) {
        titleViewController.bindTitle()
    }

    private fun ActionBarController.AreaTitle.bindTitle() {
        factory.configurer.centerText?.let {
            viewText?.text = it
        }
    }
}
