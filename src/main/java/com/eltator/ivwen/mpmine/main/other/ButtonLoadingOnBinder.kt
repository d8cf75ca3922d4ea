/*
 * Switches the given MPLeftIconButton into its loading state by calling setIsLoading(true).
 */
package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpui.mpwidgets.MPLeftIconButton

internal object ButtonLoadingOnBinder : Function1<MPLeftIconButton, Unit> {
    override fun invoke(v: MPLeftIconButton) {
        v.setIsLoading(true)
    }
}
