package com.eltator.ivwen.share.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.MmkvUtils

/**
 * The reading text-size panel at the bottom of an article: a TextRatingBar of the sizes (0
 * standard, 1 medium, 2 large ...), starting at the size stored under "article_text_size". Moving
 * it reports the new size; showing it reports onShow.
 */
class TextSizeSetPopupWindow(
    private val activity: Activity,
    private val anchor: View,
    private val sizeChangeListener: SizeChangeListener?,
    private val showListener: ShowListener?
) {
    private val ratingBar = TextRatingBar(activity)
    private val popupWindow: PopupWindow

    init {
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            val padding = DensityUtils.dpToPx(16f, activity)
            setPadding(padding, padding, padding, padding)
            addView(TextView(activity).apply {
                text = "字号"
                setTextColor(Color.parseColor("#333333"))
            })
            addView(ratingBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(72f, activity)))
        }
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        ratingBar.setOnRatingListener(object : TextRatingBar.OnRatingListener {
            override fun onRating(rating: Int) {
                sizeChangeListener?.onSizeChanged(rating)
            }
        })
    }

    fun show() {
        if (activity.isFinishing) return
        ratingBar.setRating(MmkvUtils.getInt("article_text_size", 0))
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        showListener?.onShow()
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    /** The news detail's form: a size picked is told to [sizeSelected], then reported to [report]. */
    constructor(activity: Activity, anchor: View?, sizeSelected: OnSizeSelectedListener, report: OnReportListener) : this(activity, anchor!!,
        object : SizeChangeListener {
            override fun onSizeChanged(value: Int) {
                sizeSelected.onSizeSelected(value)
                report.onReport()
            }
        }, null)

    interface OnSizeSelectedListener {
        fun onSizeSelected(type: Int)
    }

    interface OnReportListener {
        fun onReport()
    }

    interface SizeChangeListener {
        fun onSizeChanged(value: Int)
    }

    interface ShowListener {
        fun onShow()
    }
}
