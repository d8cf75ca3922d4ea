package com.eltator.ivwen.mpmine.main.other

import android.view.View

/**
 * Hides the given View with GONE, so it takes no layout space.
 */
internal object ViewHideBinder : Function1<View, Unit> {
    override fun invoke(v: View) {
        v.visibility = View.GONE
    }
}
