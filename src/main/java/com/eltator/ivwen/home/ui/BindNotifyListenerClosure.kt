/*
 * Registers a HandleRefreshNotifyClosure as the property listener of the refresh-notify MPView it
 * is given.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal class BindNotifyListenerClosure(val outer: CreateNotifyControllerClosure) :
    (MPView) -> Unit {
    override fun invoke(mpView: MPView) {
        mpView.bindPropertyListener(
            HandleRefreshNotifyClosure(
                this
            )
        )
    }
}
