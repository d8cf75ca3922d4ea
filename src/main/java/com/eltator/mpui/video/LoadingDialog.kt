package com.eltator.mpui.video

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A dialog shown while a piece of work runs: a title, a message and, unless told otherwise, a spinner. */
class LoadingDialog private constructor(context: Context, builder: Builder) : Dialog(context) {

    init {
        setTitle(builder.title)
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        setContentView(LinearLayout(context).apply {
            addView(ProgressBar(context).apply { visibility = if (builder.showLoading) View.VISIBLE else View.GONE })
            addView(TextView(context).apply { text = builder.message })
        })
    }

    class Builder(private val context: Context) {
        internal var title: CharSequence = ""
        internal var message: CharSequence = ""
        internal var cancelable = true
        internal var canceledOnTouchOutside = false
        internal var showLoading = true

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setShowLoading(show: Boolean) = apply { showLoading = show }

        fun build() = LoadingDialog(context, this)
    }
}
