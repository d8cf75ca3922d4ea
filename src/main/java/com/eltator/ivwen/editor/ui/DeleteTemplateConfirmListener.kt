package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.MeipianDialog

/**
 * The "删除" button of the delete-template dialog: the custom template goes from the user's own templates ("我的").
 */
class DeleteTemplateConfirmListener(
    private val controller: ThemeChooserController,
    private val item: JSONObject,
    private val view: MPView
) : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, button: View, inputContent: CharSequence?) {
        val mine = controller.model.adapterModels[ThemeTemplateAdapterModel.MINE_KEY] ?: return
        ThemeChooserController.callDelCTpl(controller, view.getActivity() as Activity, item, mine)
    }
}
