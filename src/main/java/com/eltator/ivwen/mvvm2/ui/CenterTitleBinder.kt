/*
 * Copies the configurer's centerText into an AreaTitle's text view. A null centerText or a null
 * viewText leaves the title unchanged.
 */
package com.eltator.ivwen.mvvm2.ui

/**
 * bind center title data
 */
internal class CenterTitleBinder(val factory: CenterTitleFactory) : (ActionBarController.AreaTitle) -> Unit {
    override fun invoke(area: ActionBarController.AreaTitle) {
        area.bindCenterTitle()
    }

    private fun ActionBarController.AreaTitle.bindCenterTitle() {
        factory.configurer.centerText?.let {
            viewText?.text = it
        }
    }
}
