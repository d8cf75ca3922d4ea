/*
 * Shows a tappable location row under feed cards and opens a full-screen location page when the
 * row is tapped. Each data update in onPropertyChanged passes through hiding rules first.
 * Interactive activity items, video cards in the recommended feed, unsupported works types and
 * items without a longitude or an address title all hide the row. Items that pass get their title
 * text and top padding set, plus a click listener. The listener navigates with the item's
 * coordinates and address, then records the tap with a path taken from the item's URIs.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.c

class ItemLocationView(
    activity: FragmentActivity,
    ext: JSONObject,
    private val initCallback: (ItemLocationView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_location, ext) {

    /**
     * sender must be the card's JSONObject, because the cast below throws otherwise. The update
     * hook runs before any early return, so it still fires for rows that end up hidden.
     */
    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)

        var jsonItem = sender as JSONObject

        val activity = jsonItem.getJSONObject("activity", true).c("interact_type", true)
        if(activity == 1){
            setContentHidden(true)
            return
        }

        var workType = jsonItem.getIntValue("works_type")
        // A card counts as video when it is a recommended item of type 15 and element 0 of its
        // short_content media has "type" equal to "video". It also counts when works_type is 15
        // and element 0 of its own media has that "type".
        val isVideoCard = (isRecommended && jsonItem.getIntValue("type") == 15 &&
                jsonItem.getJSONObject("short_content", true).getJSONArray("media", true).a(0, true).a("type", true) == "video") ||
                (jsonItem.getIntValue("works_type") == 15 &&
                        jsonItem.getJSONArray("media", true).a(0, true).a("type", true) == "video")
        //视频卡片在推荐流中不显示位置信息
        if (isVideoCard && isRecommended) {
            setContentHidden(true)
            return
        }

        //是否显示位置信息
        val showLocation =
            jsonItem.getDoubleValue("longitude") != 0.0 && jsonItem.a("address_title", true).isBlank().not()
        val currentWorkType = arrayOf(WorksType.ShortContent.value(), WorksType.Album.value(), WorksType.Video.value())
        if (currentWorkType.contains(workType) && showLocation) {
            // Reaching this branch always makes the row visible.
            val hasLocData = true
            setContentHidden(!hasLocData)
        } else {
            setContentHidden(true)
            return
        }

        applyToChildView<TextView>(R.id.tvLocationTitle) {
            text = jsonItem.a("address_title", true)
        }

        applyToChildView<View>(R.id.locationRoot) {
            this.let { locationView ->
                if (isRecommended && (sender as JSONObject).c("split_line", true) == 1) {
                    locationView.setPadding(
                        ViewMetrics.a(15),
                        ViewMetrics.a(8),
                        ViewMetrics.a(15),
                        0
                    )
                } else if (arrayOf(WorksType.Album.value(), WorksType.Video.value()).contains(workType)) {
                    locationView.setPadding(
                        ViewMetrics.a(15),
                        ViewMetrics.a(8),
                        ViewMetrics.a(15),
                        0
                    )
                } else {
                    locationView.setPadding(
                        ViewMetrics.a(15),
                        ViewMetrics.a(13),
                        ViewMetrics.a(15),
                        0
                    )
                }
                // The listener captures jsonItem from this update and replaces any earlier
                // listener, so a tap always uses the data of the latest bind.
                locationView.setOnClickListener {
                    ARouter.getInstance()
                        .build("/edit/location/full")
                        .withString(
                            "latitude",
                            jsonItem.getDoubleValue("latitude").toString()
                        )
                        .withString(
                            "longitude",
                            jsonItem.getDoubleValue("longitude").toString()
                        )
                        .withString(
                            "title",
                            jsonItem.a("address_title", true)
                        )
                        .withString(
                            "address",
                            jsonItem.a("address", true)
                        )
                        .navigation()
                    // The __path__ query parameter of detail_uri is preferred, with the one from
                    // uri as a fallback. Any exception while parsing, such as a missing key or a
                    // non-hierarchical URI, leaves the path empty. An empty path is still
                    // reported.
                    var detailPath = ""
                    try {
                        val detailUri =
                            Uri.parse(jsonItem.getString("detail_uri"))
                        detailPath = detailUri?.getQueryParameter("__path__") ?: ""
                    } catch (e: Exception) {
                        detailPath = ""
                    }
                    if (detailPath.isBlank()) {
                        try {
                            val detailUri =
                                Uri.parse(jsonItem.getString("uri"))
                            detailPath = detailUri?.getQueryParameter("__path__") ?: ""
                        } catch (e: Exception) {
                            detailPath = ""
                        }
                    }
                    val params = SafeJsonGetters.a("path" to detailPath)
                    GrowthEventTracker.a().a("short_content_card", "location_click", params.toJSONString())
                }
            }
        }
    }
}
