/*
 * Shows a centered, full-width dialog fragment with a title, optional content and cancel and
 * confirm buttons. It is set up through chained setters that return the same instance. The setters
 * only store values in fields, and initView copies them into the views once, so calling a setter
 * after the view is built does not change the screen. Each button reports to the optional listener
 * and then dismisses, and the onDismiss override notifies the listener again on every close.
 */
package com.eltator.mpui.meipianDialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseDialogFragment
import com.eltator.mpui.R

/**
 * Dialog with a title, optional content and cancel / confirm buttons.
 */
class MPDialogStyle1_4 : AbstractBaseDialogFragment() {

    private lateinit var vTitle: TextView

    private lateinit var vContent: TextView

    private lateinit var vCancel: TextView

    private lateinit var vConfirm: TextView

    /**
     * Copied to isCancelable in initView, where it decides whether back press and outside touch
     * close the dialog.
     */
    private var canCancel = true

    private var title = ""

    private var content = ""

    private var cancel = ""

    private var confirm = ""

    /**
     * -1 marks no custom color, so the layout's own confirm text color stays.
     */
    private var colorConfirm = -1

    private var onMPDialogDismissListener: OnMPDialogDismissListener? = null

    fun setTitle(title: String): MPDialogStyle1_4 {
        this.title = title
        return this
    }

    fun setContent(content: String): MPDialogStyle1_4 {
        this.content = content
        return this
    }

    fun setCancel(cancel: String): MPDialogStyle1_4 {
        this.cancel = cancel
        return this
    }

    fun setConfirm(confirm: String): MPDialogStyle1_4 {
        this.confirm = confirm
        return this
    }

    fun setConfirmColor(color: Int): MPDialogStyle1_4 {
        this.colorConfirm = color
        return this
    }


    fun setOnMPDialogDismissListener(onMPDialogDismissListener: OnMPDialogDismissListener): MPDialogStyle1_4 {
        this.onMPDialogDismissListener = onMPDialogDismissListener
        return this
    }

    /**
     * Runs after any dismissal, so a button click delivers onConfirm or onCancel first and then
     * onDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onMPDialogDismissListener?.onDismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_style)
    }

    override fun getContentView(): Int {
        return R.layout.mp_dialog_style1_4
    }

    override fun initView(rootView: View) {
        // Every window change uses safe calls, so the whole block is skipped when no dialog or
        // window exists; the attributes are read, edited and assigned back so the changes take
        // effect.
        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        isCancelable = canCancel

        vTitle = rootView.findViewById(R.id.v_title)
        vContent = rootView.findViewById(R.id.v_content)
        vCancel = rootView.findViewById(R.id.v_cancel)
        vConfirm = rootView.findViewById(R.id.v_confirm)
        if (colorConfirm != -1) {
            vConfirm.setTextColor(colorConfirm)
        }

        // Blank content, whether empty or only whitespace, removes the content view from the
        // layout instead of leaving an empty gap.
        if (content.isBlank()) {
            vContent.visibility = View.GONE
        }

        vTitle.text = title
        vContent.text = content
        vCancel.text = cancel
        vConfirm.text = confirm
        // The listener is told before the dialog is dismissed; dismissAllowingStateLoss still
        // closes the dialog if the host state was already saved.
        vConfirm.setOnClickListener {
            onMPDialogDismissListener?.onConfirm()
            dismissAllowingStateLoss()
        }
        vCancel.setOnClickListener {
            onMPDialogDismissListener?.onCancel()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnMPDialogDismissListener {
        fun onDismiss()
        fun onConfirm()
        fun onCancel()
    }

}
