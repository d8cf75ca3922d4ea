package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

class DeleteConfirmListener(val outer: DeleteClickListener) : MeipianDialog.ButtonListener {
    /**
     * Runs only on the Delete button; the activity, template data and callback come from the
     * DeleteClickListener in outer.
     */
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        //删除自定义模板
        ThemeStoreController.invokeDelCTpl(outer.controller, outer.thisDoUpdate.getActivity() as Activity, outer.jsonViewData, outer.callback)

    }
}
