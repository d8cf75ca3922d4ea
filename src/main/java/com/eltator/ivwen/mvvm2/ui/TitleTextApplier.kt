/*
 * Passes the view's root, cast to TextView, to the optional initializer; a root that is not a
 * TextView makes the cast throw.
 */
package com.eltator.ivwen.mvvm2.ui

import android.widget.TextView

internal class TitleTextApplier(private val initializer: ((TextView) -> Unit)?) : Function1<MPView, Unit> {
    override operator fun invoke(view: MPView) {
        initializer?.also {
            initializer.invoke(view.rootView as TextView)
        }
    }
}
