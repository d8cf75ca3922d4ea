/*
 * Attaches a ColumnClickListener to the bound view. The listener reaches the controller through
 * builder and the activity through mpView.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

class ColumnLinkBinder(val builder: UserInfoBuilder, val mpView: MPView) : (View) -> Unit {
    override fun invoke(btn: View) {
        bindColumnButton(btn)
    }

    private fun bindColumnButton(btn: View) {
        btn.setOnClickListener(ColumnClickListener(this))
    }
}
