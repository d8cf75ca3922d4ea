/*
 * Shows a centered, full-width dialog fragment with an animated header image, a title, content and
 * a single confirm button. It is set up through chained setters that return the same instance. The
 * setters only fill fields, which initView copies into the views once, so later setter calls do
 * not update the screen. The confirm button notifies the optional listener and dismisses, and
 * onDismiss notifies it again on every close.
 */
package com.eltator.mpui.meipianDialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.eltator.ivwen.app.AbstractBaseDialogFragment
import com.eltator.mpui.R
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Dialog with a header image, title, content and a confirm button.
 */
class MPDialogStyle1_6 : AbstractBaseDialogFragment() {

    private lateinit var vTitle: TextView

    private lateinit var vContent: TextView

    private lateinit var vConfirm: TextView

    private var canCancel = true

    private var title = ""

    private var content = ""

    private var confirm = ""

    private var onMPDialogDismissListener: OnMPDialogDismissListener? = null

    /**
     * When false, back press and outside touch no longer close the dialog, which leaves the
     * confirm button as its own way to close.
     */
    fun setCanCancel(canCancel: Boolean): MPDialogStyle1_6 {
        this.canCancel = canCancel
        return this
    }

    fun setTitle(title: String): MPDialogStyle1_6 {
        this.title = title
        return this
    }

    fun setContent(content: String): MPDialogStyle1_6 {
        this.content = content
        return this
    }

    fun setConfirm(confirm: String): MPDialogStyle1_6 {
        this.confirm = confirm
        return this
    }

    fun setOnMPDialogDismissListener(onMPDialogDismissListener: OnMPDialogDismissListener): MPDialogStyle1_6 {
        this.onMPDialogDismissListener = onMPDialogDismissListener
        return this
    }

    /**
     * Runs after any dismissal, including the confirm click, so that click yields onConfirm
     * followed by onDismiss.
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
        return R.layout.mp_dialog_style1_6
    }

    override fun initView(rootView: View) {
        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        // The flag is applied here rather than in the setter, so setCanCancel must be called
        // before initView to take effect.
        isCancelable = canCancel

        vTitle = rootView.findViewById(R.id.v_title)
        vContent = rootView.findViewById(R.id.v_content)
        vConfirm = rootView.findViewById(R.id.v_confirm)
        val vCollectionGuide: MPDraweeView = rootView.findViewById(R.id.vdv_collection_guide)
        vCollectionGuide.setController(Fresco.newDraweeControllerBuilder().setUri("res:///" + R.drawable.gif_dialog_top_image_topic_follow).setAutoPlayAnimations(true).build())
        vTitle.text = title
        // Unlike MPDialogStyle1_4, this dialog does not hide blank content, so the content view
        // keeps its space even when empty.
        vContent.text = content
        vConfirm.text = confirm
        vConfirm.setOnClickListener {
            onMPDialogDismissListener?.onConfirm()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnMPDialogDismissListener {
        fun onDismiss()
        fun onConfirm()
    }

}
