/*
 * Handles a click on a custom template's delete icon. It refuses with a toast when the template is
 * the one in use. Otherwise it opens a confirm dialog whose delete button hands this listener to
 * DeleteConfirmListener, which reads its fields to run the delete.
 */
package com.eltator.ivwen.editor.template

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.editor.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog

class DeleteClickListener(val controller: ThemeStoreController, val thisDoUpdate: MPView, val jsonViewData: JSONObject, val icon: ImageView, val callback: TemplateCallback) : View.OnClickListener {
    override fun onClick(v: View?) {

        // == calls equals, so a null current template never matches.
        if (jsonViewData == callback.getCurrentTemplate()) {
            ErrorToast.showToastMessage("不能删除正在使用的模版")
            return
        }

        MeipianDialog.DialogBuilder(thisDoUpdate.getActivity() as Context)
                .setTitle("确定删除该自定义模版吗？")
                .addButtonWithColor("取消", icon.resources.getColor(R.color.color_s1), true, null)
                .addButtonWithColor("删除", icon.resources.getColor(R.color.color_s8), true
                        , DeleteConfirmListener(this))
                .show3(thisDoUpdate.getActivity().fragmentManager)
                .showDialog()
    }
}
