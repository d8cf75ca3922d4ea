package com.eltator.ivwen.editor.view

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The wait shown while the server reads an outside article link for reprinting. Cancelling it
 * (back, or a tap outside) tells the listener, which drops the parse.
 */
class ParseLinkWaitDialog : DialogFragment() {

    interface ParseLinkWaitDialogListener {
        fun onCancel()
    }

    private var listener: ParseLinkWaitDialogListener? = null

    /** Sets the dialog up (cancelable, no title) and returns it. */
    fun configure(): ParseLinkWaitDialog {
        isCancelable = true
        return this
    }

    fun setListener(listener: ParseLinkWaitDialogListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(requireContext())
        dialog.setMessage("正在解析文章链接…")
        dialog.isIndeterminate = true
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }
}
