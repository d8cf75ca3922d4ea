/*
 * Sizes an MPDraweeView to a square as wide as the screen and pulls it up by marginTop, applied by
 * calling the object on the view.
 */
package com.eltator.ivwen.mpmine.main.other

import android.content.Context
import android.view.ViewGroup
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.mpimageloader.MPDraweeView

class DraweeLayoutMarginSetter(
    private val layout: MPLayout,
    private val marginTop: Int
) : (MPDraweeView) -> Unit {

    override fun invoke(view: MPDraweeView) = resizeWithMargin(view)

    private fun resizeWithMargin(view: MPDraweeView) {
        // This cast throws if the parent's layout params carry no margins.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.width = DensityUtils.getScreenWidth(layout.context).toInt()
        params.height = DensityUtils.getScreenWidth(layout.context).toInt()
        // Negative top margin pulls the view up by marginTop
        params.setMargins(0, -marginTop, 0, 0)
        // Setting the params again makes the view request a new layout.
        view.layoutParams = params
    }
}
