/*
 * Puts the given MPLeftIconButton into loading with setIsLoading(true); nothing here turns loading
 * off.
 */
package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpui.mpwidgets.MPLeftIconButton

internal object ButtonLoadingShowBinder : Function1<MPLeftIconButton, Unit> {
    override fun invoke(v: MPLeftIconButton) {
        v.setIsLoading(true)
    }
}
