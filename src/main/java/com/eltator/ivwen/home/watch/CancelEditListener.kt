package com.eltator.ivwen.home.watch

import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

/** "取消" of the draft-or-published choice: the dialog closes and nothing is edited. */
internal class CancelEditListener : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, buttonText: CharSequence?) {
    }
}
