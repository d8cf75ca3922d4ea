/*
 * Click handler that passes the controller four outer steps up, and the MPView's activity cast to
 * Activity, to ThemeStoreController.invokeNothing.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View

class EmptyLoginClickListener(private val outer: EmptyViewFiller) : View.OnClickListener {
    override fun onClick(v: View?) {
        ThemeStoreController.invokeNothing(outer.outer.outer.outer.controller, outer.mpView.getActivity() as Activity)
    }
}
