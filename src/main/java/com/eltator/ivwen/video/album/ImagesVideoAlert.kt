package com.eltator.ivwen.video.album

import android.app.Activity
import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

/** The album editor's one question at a time: showing another replaces it; [hide] takes it away. */
class ImagesVideoAlert {

    private var dialog: MeipianDialog? = null

    /** [msg] with two answers; each answer's action decides whether the question goes. */
    fun showAlert(activity: Activity, msg: String, firstText: String, first: View.OnClickListener, secondText: String, second: View.OnClickListener) {
        show(activity, MeipianDialog.DialogBuilder(activity).setMessage(msg)
            .addButton(firstText, false) { _, view, _ -> first.onClick(view) }
            .addButton(secondText, false) { _, view, _ -> second.onClick(view) })
    }

    /** [msg] with one answer, "确定". */
    fun showTitleTxt(activity: Activity, msg: String, action: View.OnClickListener) {
        show(activity, MeipianDialog.DialogBuilder(activity).setMessage(msg)
            .addButton("确定", false) { _, view, _ -> action.onClick(view) })
    }

    fun hide() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    private fun show(activity: Activity, builder: MeipianDialog.DialogBuilder) {
        hide()
        if (activity.isFinishing) return
        dialog = builder.show3(activity.fragmentManager).also { it.showDialog() }
    }
}
