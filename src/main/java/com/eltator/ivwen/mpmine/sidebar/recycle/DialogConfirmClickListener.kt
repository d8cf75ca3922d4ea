package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.eltator.mpui.meipianDialog.MPCustomDialog

/** Closes the dialog it confirms. */
class DialogConfirmClickListener(private val dialog: MPCustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
