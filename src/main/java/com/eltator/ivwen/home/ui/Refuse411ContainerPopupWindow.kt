package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R

/**
 * The "not interested" pop-up of a feed card, shown under the card's close button: the layout that [setContent]
 * names, with one row per entry of the card's uninterest_option (its "title") in home_feed_refuse_options_layout.
 * The card wires the rows itself (row i is option i) through the [ViewHolder] it is handed, and closes the pop-up
 * before it sends the choice.
 */
class Refuse411ContainerPopupWindow(private val activity: Activity) {

    /** What the card's binder gets: the pop-up (to close it) and its inflated content. */
    class ViewHolder(val popupWindow: PopupWindow, val contentView: View?)

    private var popupWindow: PopupWindow? = null

    /** Builds the pop-up from [layoutId] with a row per option of [options], then hands it to [bind]. */
    fun setContent(layoutId: Int, options: JSONArray, bind: (ViewHolder) -> Unit): Refuse411ContainerPopupWindow {
        val content = LayoutInflater.from(activity).inflate(layoutId, null)
        content.findViewById<LinearLayout>(R.id.home_feed_refuse_options_layout)?.let { rows ->
            rows.orientation = LinearLayout.VERTICAL
            rows.removeAllViews()
            val padding = (12 * activity.resources.displayMetrics.density).toInt()
            for (i in 0 until options.size) {
                rows.addView(TextView(activity).apply {
                    text = (options[i] as? JSONObject)?.getString("title") ?: ""
                    setPadding(padding, padding, padding, padding)
                })
            }
        }
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow = window
        bind(ViewHolder(window, content))
        return this
    }

    /** Shows the pop-up under [anchor] (the card's close button), unless the page is closing. */
    fun show(anchor: View) {
        if (activity.isFinishing) return
        popupWindow?.showAsDropDown(anchor)
    }
}
