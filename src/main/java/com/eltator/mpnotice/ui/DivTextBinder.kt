/*
 * Finds the divider-text view inside an MPView and binds it to DivTextSetter, which fills in its
 * fixed text.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

internal object DivTextBinder : (MPView) -> Unit {
    override fun invoke(v: MPView) {
        bindDivText(v)
    }

    private fun bindDivText(v: MPView) {
        v.bindView(R.id.notice_ui_item_div_txt, DivTextSetter)
    }

}
