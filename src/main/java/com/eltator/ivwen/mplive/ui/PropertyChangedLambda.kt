/*
 * Matches property-change notices by name; test, the only listed name, does nothing.
 */
package com.eltator.ivwen.mplive.ui

import com.eltator.ivwen.mvvm2.ui.MPView

object PropertyChangedLambda : (MPView, Any, String) -> Unit {
    override operator fun invoke(view: MPView, sender: Any, propName: String) {
        when(propName) {
            "test" -> { }
        }
    }
}
