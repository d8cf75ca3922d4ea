/*
 * Builds a feed row that reacts to the item load event. It shows a short-lived tip with the count
 * of newly loaded feeds and sets the divider below it to a thick or thin style. onComponentRender
 * has to run before any update, because it binds the lateinit views that onComponentUpdate uses.
 * After two seconds the tip is hidden by a HideTipRunnable posted on the tip view. Only the most
 * recent runnable is tracked, so a new load can cancel the one still pending.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeVideoPlayItemModel
import com.eltator.ivwen.mptools.DensityUtils

class HomeVideoFlexRefreshNotifyView(activity: FragmentActivity) : AbstractView<HomeVideoPlayItemModel>(activity) {

    private lateinit var vTip: AppCompatTextView
    private lateinit var vLine: View
    private var hideTipRunnable: HideTipRunnable? = null

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "VideoHomeListItem:event:load" -> {
                // Only items whose type is 0 are handled. For any other type, both the tip and the
                // divider keep their current state.
                if (model.data.getIntValue("type") != 0) return
                if (model.data.containsKey("feedsLastUpdateCount") && model.data.getIntValue("feedsLastUpdateCount") > 0) {
                    vTip.visibility = View.VISIBLE
                    vTip.text = String.format(activity.getString(R.string.home_feed_refresh_notify_txt), model.data.getIntValue("feedsLastUpdateCount"))
                    // Removing the pending hide first means a second load within 2000 ms restarts
                    // the full two-second display instead of cutting it short.
                    hideTipRunnable?.let { vTip.removeCallbacks(it) }
                    hideTipRunnable = HideTipRunnable(vTip).also { vTip.postDelayed(it, 2000) }
                    // The count is removed once it has been shown, so a later load of the same
                    // model hides the tip instead of showing the same count again. For example, a
                    // count of 5 is formatted into the text only once.
                    model.data.remove("feedsLastUpdateCount")
                } else {
                    vTip.visibility = View.GONE
                }
                if (model.data.containsKey("isShowSplitLine") && model.data.getBoolean("isShowSplitLine")) {
                    vLine.layoutParams = vLine.layoutParams.apply { height = DensityUtils.dpToPx(6f, MPApplication.getContext()) }
                    vLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_default_background))
                } else {
                    vLine.layoutParams = vLine.layoutParams.apply { height = DensityUtils.dpToPx(1f, MPApplication.getContext()) }
                    vLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.activity_bg_white))
                }

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView = inflater.inflate(R.layout.home_ui_feed_item_refresh_notify, container, false)
        vLine = contentView.findViewById(R.id.home_feed_refresh_notify_sp)
        vTip = contentView.findViewById(R.id.home_feed_refresh_notify_txt)
        return contentView
    }

    class HideTipRunnable(private val view: AppCompatTextView) : Runnable {
        override fun run() {
            view.visibility = View.GONE
        }
    }
}
