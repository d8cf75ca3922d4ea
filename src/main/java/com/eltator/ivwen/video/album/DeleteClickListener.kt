/*
 * Handles a tap on the delete button. It clears focus from any focused edit text and then shows a
 * two-button confirmation dialog. Only the delete button gets a DeleteConfirmListener, which
 * performs the removal. The cancel button has a null listener, so it only closes the dialog.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.eltator.ivwen.video.R
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker

internal class DeleteClickListener(val outer: DeleteButtonBinder) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentFocusView = outer.outer.outer.outer.outer.outer.outer.getFocusedEditText()
        currentFocusView?.clearFocus()
        GrowthEventTracker.a().a("subtitle", "scdl_click")
        MeipianDialog.DialogBuilder(outer.view.activity)
                .setMessage("是否删除该段落")
                .addButtonWithColor("取消", outer.view.activity.resources.getColor(R.color.color_s1), true, null)
                .addButtonWithColor("删除", outer.view.activity.resources.getColor(R.color.color_s8), true, DeleteConfirmListener(this))
                .show3(outer.view.activity.fragmentManager).showDialog()
    }
}
