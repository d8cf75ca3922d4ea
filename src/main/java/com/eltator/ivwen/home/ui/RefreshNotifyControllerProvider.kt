/*
 * Builds a ViewController for the refresh-notify layout whose update callback shows a one-shot tip
 * and styles a divider.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

class RefreshNotifyControllerProvider(private val activity: Activity) {

    /**
     * Each call creates a new MPView, so callers get separate controllers.
     */
    fun createController(): ViewController = MPView(activity, R.layout.home_ui_feed_item_refresh_notify) {
        doUpdate { sender, propertyName ->
            val jsonViewData = sender as JSONObject
            bindView<TextView>(R.id.home_feed_refresh_notify_txt) {
                // Show the tip once, then hide it after two seconds
                if (jsonViewData.containsKey("tips")) {
                    visibility = View.VISIBLE
                    text = jsonViewData.getString("tips")
                    postDelayed(Runnable { visibility = View.GONE }, 2000)
                    // Removing the key means later updates with the same object skip the tip,
                    // while the already posted hide still runs.
                    jsonViewData.remove("tips")
                }
            }
            // This runs on every update and reapplies the same height and colour each time.
            bindView<View>(R.id.home_feed_refresh_notify_sp) {
                val params = layoutParams
                // Height is the pixel value DensityUtils returns for 1 dip, using the application
                // context.
                params.height = DensityUtils.dip2px(1f, MPApplication.instance())
                layoutParams = params
                setBackgroundColor(ContextCompat.getColor(activity, R.color.activity_bg_white))
            }
        }
    }
}
