/*
 * Registers a UserInfoFailureHandler for the MPView's property changes, sharing the BooleanRef so
 * that the handler's overlay flag reaches whoever owns the ref.
 */
package com.eltator.ivwen.mpmine.main.other

import com.eltator.ivwen.mvvm2.ui.MPView
import kotlin.jvm.internal.Ref

internal class ErrorOverlayBinder(
    private val isErrorOverlayShown: Ref.BooleanRef
) : (MPView) -> Unit {

    override operator fun invoke(p1: MPView) {
        p1.bindOverlay()
    }


    fun MPView.bindOverlay() {
        onPropertyChanged(UserInfoFailureHandler(isErrorOverlayShown))
    }
}
