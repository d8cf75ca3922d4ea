package com.eltator.ivwen.mpmine.main

import android.app.Dialog
import android.view.View

/** The "got it" button of the mine page's reading-count dialog: closes it. */
internal class MineViewDialogClick(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
