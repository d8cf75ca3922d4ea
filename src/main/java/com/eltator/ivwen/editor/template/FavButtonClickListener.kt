/*
 * Handles a tap on a custom template's control. It compares the item's JSON with the theme
 * currently in use and either shows an error toast or opens a two-button confirmation dialog. Only
 * the second button gets a listener, FavDeleteConfirmListener, and that listener performs the
 * removal; the first button passes null.
 */
package com.eltator.ivwen.editor.template

import android.view.View
import android.widget.ImageView
import com.eltator.ivwen.editor.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog

class FavButtonClickListener(val outer: FavButtonBinder,
                             private val imageView: ImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The list model is cast to TemplateCallback, so a model of any other type throws here
        // before any toast or dialog appears.
        if (outer.jsonViewData == (outer.outer.outer.list.getModel() as TemplateCallback).getCurrentState().getThemeInUse()) {
            // 检测编辑的模版与点击的模板是相同，不删除
            ErrorToast.showToastMessage("不能删除正在使用的模版")
        } else {
            MeipianDialog.DialogBuilder(outer.mpView.getActivity())
                    .setTitle("确定删除该自定义模版吗？")
                    .addButtonWithColor("取消", imageView.resources.getColor(R.color.color_s1), true, null)
                    .addButtonWithColor("删除", imageView.resources.getColor(R.color.color_s8), true, FavDeleteConfirmListener(this))
                    .show3(outer.mpView.getActivity().fragmentManager)
                    .showDialog()
        }
    }
}
