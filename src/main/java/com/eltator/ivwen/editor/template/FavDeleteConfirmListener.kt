/*
 * Runs when the dialog's delete button is pressed. It passes the object nine outer steps up, the
 * activity, the item JSON and the list model cast to TemplateCallback to
 * ThemeStoreController.invokeDelCTpl.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

class FavDeleteConfirmListener(private val outer: FavButtonClickListener) : MeipianDialog.ButtonListener{
    override fun onButtonClick(fragment: MeipianDialog, view: View, inputText: CharSequence?) {
        ThemeStoreController.invokeDelCTpl(outer.outer.outer.outer.outer.outer.outer.outer.outer, outer.outer.mpView.getActivity() as Activity, outer.outer.jsonViewData, outer.outer.outer.outer.list.getModel() as TemplateCallback)
    }
}
