/*
 * Lets an MPLayout be configured through a plain function call: invoke forwards to configure,
 * which hands the layout's doUpdate a handler that takes the layout, a sender and a property name.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class MPLayoutConfigurer(
    private val controller: HomeShortContentController,
    private val activity: FragmentActivity
) : Function1<MPLayout, Unit> {

    override fun invoke(layout: MPLayout) {
        configure(layout)
    }

    fun configure(layout: MPLayout) {
        layout.doUpdate(ConfigureHandler(this))
    }

    private class ConfigureHandler(
        private val owner: MPLayoutConfigurer
    ) : Function3<MPLayout, Any, String, Unit> {
        override fun invoke(layout: MPLayout, sender: Any, propertyName: String) {
        }
    }
}
