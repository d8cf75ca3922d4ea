/*
 * Builds a back area for an MPActionBar, setting its text and a click listener wrapped by
 * ClickUtils.disableReclick. A null text or listener sets nothing for that part.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils

internal class LeftTextFactory(
    private val activity: FragmentActivity,
    private val letfTxt: String?,
    private val leftAction: View.OnClickListener?
) {

    operator fun invoke(actionBar: MPActionBar) =
        ActionBarController.AreaBack(activity) {
            letfTxt?.let { text -> viewText?.text = text }
            leftAction?.let { listener -> clickView?.setOnClickListener(ClickUtils.disableReclick(listener)) }
        }

}
