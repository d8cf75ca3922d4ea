package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

class DeleteConfirmListener(val outer: DeleteClickListener) : MeipianDialog.ButtonListener {
    /**
     * Runs only on the Delete button; the activity, template data and callback come from the
     * BindActionIcon behind outer.
     */
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        //删除自定义模板
        outer.outer.outer.outer.outer.outer.outer.outer.outer.invokeDelCTpl(outer.outer.thisDoUpdate.getActivity() as Activity, outer.outer.jsonViewData, outer.outer.outer.outer.thisList.callback as TemplateCallback)

    }
}
