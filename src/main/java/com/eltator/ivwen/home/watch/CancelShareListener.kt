package com.eltator.ivwen.home.watch

import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

/** "取消" of the private-album share question: the dialog closes and nothing is shared. */
internal class CancelShareListener : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, buttonText: CharSequence?) {
    }
}
