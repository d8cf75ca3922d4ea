package com.eltator.ivwen.mpmine.main.other

import android.view.View

/**
 * Makes the given View VISIBLE, undoing any GONE or INVISIBLE state.
 */
internal object ViewShowBinder : Function1<View, Unit> {
    override fun invoke(v: View) {
        v.visibility = View.VISIBLE
    }
}
