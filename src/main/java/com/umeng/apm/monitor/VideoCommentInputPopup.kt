package com.umeng.apm.monitor

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The comment box shown at the bottom of a video: the user types a comment (or a reply to
 * [reply]) and sends it; an empty text is not sent. The listener gets the text and the comment
 * replied to on send, and a() once the box closes.
 */
class VideoCommentInputPopup @JvmOverloads constructor(
    activity: Activity?,
    private val authorId: String?,
    private val reply: VideoCommentModels.b_2?,
    private val listener: a_2,
    praised: Boolean = false
) : PopupWindow(requireNotNull(activity) { "the comment box needs an activity" }) {

    interface a_2 {
        /** The text to send, and the comment it replies to (null for a comment on the video). */
        fun a(content: String?, reply: VideoCommentModels.b_2?)

        /** The box closed. */
        fun a()
    }

    private val input: EditText

    init {
        val context = requireNotNull(activity)
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        input = EditText(context).apply {
            hint = when {
                praised -> "已赞，说点什么吧"
                reply != null -> "回复评论"
                else -> "写评论"
            }
            maxLines = 4
        }
        val send = TextView(context).apply {
            text = "发送"
            setTextColor(Color.parseColor("#2F92FF"))
            setPadding(pad, 0, 0, 0)
            setOnClickListener {
                val text = input.text?.toString()?.trim() ?: ""
                if (!TextUtils.isEmpty(text)) {
                    listener.a(text, reply)
                    dismiss()
                }
            }
        }
        root.addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(send, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setOnDismissListener { listener.a() }
        input.requestFocus()
    }
}
