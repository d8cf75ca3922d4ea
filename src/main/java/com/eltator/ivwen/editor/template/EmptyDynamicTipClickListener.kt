/*
 * Click handler that forwards the controller reached four outer steps up to
 * ThemeStoreController.invokeShowDialog, the same call the preview listener makes.
 */
package com.eltator.ivwen.editor.template

import android.view.View

class EmptyDynamicTipClickListener(private val outer: EmptyViewFiller) : View.OnClickListener {
    override fun onClick(v: View?) {
        ThemeStoreController.invokeShowDialog(outer.outer.outer.outer.controller)
    }
}
