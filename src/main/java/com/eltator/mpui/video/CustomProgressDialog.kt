package com.eltator.mpui.video

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A dialog telling the progress of a long piece of work (a video being made): title, message, a
 * bar from 0 to 100 and a cancel button while cancelling is allowed.
 */
class CustomProgressDialog private constructor(activity: Activity, builder: Builder) : Dialog(activity) {

    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val cancelView = TextView(activity).apply {
        text = builder.cancelText
        setOnClickListener { v ->
            builder.cancelClickListener?.onClick(v)
            dismiss()
        }
    }

    init {
        setTitle(builder.title)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = builder.message })
            addView(progressBar)
            addView(cancelView)
        })
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setCancelEnabled(enabled: Boolean) {
        cancelView.visibility = if (enabled) View.VISIBLE else View.GONE
        setCancelable(enabled)
    }

    class Builder(private val activity: Activity) {
        internal var title: CharSequence = ""
        internal var message: CharSequence = ""
        internal var cancelable = true
        internal var canceledOnTouchOutside = false
        internal var cancelClickListener: View.OnClickListener? = null
        internal var cancelText: CharSequence = "取消"

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setCancelClickListener(listener: View.OnClickListener) = apply { cancelClickListener = listener }

        fun setOnCancelClickListener(listener: View.OnClickListener) = setCancelClickListener(listener)

        fun setCancelText(text: CharSequence) = apply { cancelText = text }

        fun build() = CustomProgressDialog(activity, this)
    }
}
