package com.eltator.ivwen.mpmine.main.other

import android.view.View

/**
 * Sets the given View to VISIBLE, whatever its earlier visibility was.
 */
internal object ViewShowBinderAlt : Function1<View, Unit> {
    override fun invoke(v: View) {
        v.visibility = View.VISIBLE
    }
}
