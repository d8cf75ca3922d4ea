package com.eltator.ivwen.home.collection.announcement

import android.view.View
import com.eltator.mpui.meipianDialog.MPCustomDialog

/** Closes [dialog] (the confirm dialog's cancel button). */
class DismissClickListener(private val dialog: MPCustomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismissAllowingStateLoss()
    }
}
