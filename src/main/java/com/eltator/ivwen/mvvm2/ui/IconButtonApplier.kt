/*
 * Passes the view's icon-button ImageView to the optional initializer; nothing is looked up when
 * it is null, and a missing view throws.
 */
package com.eltator.ivwen.mvvm2.ui

import android.widget.ImageView

import android.view.View
import com.eltator.ivwen.foundation.R

internal class IconButtonApplier(private val initializer: ((ImageView) -> Unit)?) : Function1<MPView, Unit> {
    override operator fun invoke(view: MPView) {
        initializer?.also {
            initializer.invoke(view.findViewById<ImageView>(R.id.ui_mvvm_actionbar_area_iconbtn)!!)
        }
    }
}
