/*
 * Click handler for the empty-list notice that hands the controller found four outer steps up to
 * ThemeStoreController.invokeShowDialog.
 */
package com.eltator.ivwen.editor.template

import android.view.View

class EmptyDynamicPreviewClickListener(private val outer: EmptyViewFiller) : View.OnClickListener {
    override fun onClick(v: View?) {
        ThemeStoreController.invokeShowDialog(outer.outer.outer.outer.controller)
    }
}
