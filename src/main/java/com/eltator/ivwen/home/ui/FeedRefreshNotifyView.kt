/*
 * Renders a feed row that briefly shows how many items the last refresh added, with a separator
 * line of varying weight. onComponentRender must run first, because it binds the two lateinit
 * views that the load handler writes to. On a "feeds:item:load" update for a type 0 item, the
 * count is formatted into the tip and then hidden by a delayed task two seconds later. The count
 * key is then removed from the model data, so reloading the same data hides the tip instead of
 * showing it again.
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
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.mptools.DensityUtils

class FeedRefreshNotifyView(activity: FragmentActivity) :
    AbstractView<FeedItemModel>(activity) {
    private lateinit var vLine: View
    private lateinit var vTip: AppCompatTextView
    /**
     * Holds the pending hide task so that a newer tip can cancel it before scheduling its own. It
     * is null until the first tip is shown.
     */
    private var hideTipTask: HideTipTask? = null

    /**
     * A named Runnable is used so that the same instance can later be passed to removeCallbacks to
     * cancel the hide.
     */
    private class HideTipTask(private val view: AppCompatTextView) : Runnable {
        override fun run() {
            view.visibility = View.GONE
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "feeds:item:load" -> {
                val type = model.data.getIntValue("type")
                if (type != 0) return

                // A missing key, or a count of zero or less, falls through to hiding the tip.
                if (model.data.containsKey("feedsLastUpdateCount") && model.data.getIntValue("feedsLastUpdateCount") > 0) {
                    vTip.visibility = View.VISIBLE
                    val tip = activity.getString(R.string.home_feed_refresh_notify_txt)
                    vTip.text = String.format(
                        tip,
                        model.data.getIntValue("feedsLastUpdateCount")
                    )
                    // Cancels the earlier hide, so a tip shown within two seconds of another still
                    // stays visible for its full 2000 ms instead of vanishing early.
                    hideTipTask?.let { vTip.removeCallbacks(it) }
                    val task = HideTipTask(vTip)
                    hideTipTask = task
                    vTip.postDelayed(task, 2000)
                    // Consuming the count here keeps a later load of the same data from showing
                    // the tip again.
                    model.data.remove("feedsLastUpdateCount")
                } else {
                    vTip.visibility = View.GONE
                }

                // The separator is a 6dp band in the default background colour only when
                // isShowSplitLine is true. A false value or a missing key gives a 1dp line in the
                // white background colour.
                if (model.data.containsKey("isShowSplitLine")) {
                    val isShowSplitLine = model.data.getBoolean("isShowSplitLine")
                    if (isShowSplitLine) {
                        val params: ViewGroup.LayoutParams = vLine.layoutParams
                        params.height = DensityUtils.dip2px(6F, MPApplication.Companion.getApplication())
                        vLine.layoutParams = params
                        vLine.setBackgroundColor(
                            ContextCompat.getColor(activity, R.color.home_default_background)
                        )
                    } else {
                        val params: ViewGroup.LayoutParams = vLine.layoutParams
                        params.height = DensityUtils.dip2px(1F, MPApplication.Companion.getApplication())
                        vLine.layoutParams = params
                        vLine.setBackgroundColor(
                            ContextCompat.getColor(activity, R.color.activity_bg_white)
                        )
                    }
                } else {
                    val params: ViewGroup.LayoutParams = vLine.layoutParams
                    params.height = DensityUtils.dip2px(1F, MPApplication.Companion.getApplication())
                    vLine.layoutParams = params
                    vLine.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.activity_bg_white)
                    )
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.home_ui_feed_item_refresh_notify, container, false)
        vLine = root.findViewById(R.id.home_feed_refresh_notify_sp)
        vTip = root.findViewById(R.id.home_feed_refresh_notify_txt)
        return root
    }

}
