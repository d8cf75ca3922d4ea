/*
 * Builds and fills the header shown above a feed: a short tip with the update count, an optional
 * advert banner with a close button, and rows of channel shortcuts. onComponentRender inflates the
 * layout and looks up the four views, so it must run before onComponentUpdate, which reads them as
 * lateinit fields and would otherwise throw. Each "feeds:item:load" update reads the item's JSON
 * data. The banner and channel rows are built only the first time, while the tip can show again
 * whenever the data carries a new count. Banner and close clicks go through this class's own
 * onClick to the model's advert callbacks.
 */
package com.eltator.ivwen.home.ui

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker

class FeedActionBarView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity),
    View.OnClickListener {
    /**
     * One inflated group per entry of "channels"; its child count also marks whether the rows were
     * already built.
     */
    private lateinit var vChannelList: LinearLayout
    private lateinit var vBanner: SimpleDraweeView
    private lateinit var vBannerClose: View
    private lateinit var vTip: AppCompatTextView


    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "feeds:item:load" -> if (model.data.getIntValue("type") == 0) {
                if (model.data.containsKey("feedsLastUpdateCount")
                    && model.data.getIntValue("feedsLastUpdateCount") > 0
                ) {
                    // For example, a count of 5 shows the tip with 5 in the text for two seconds,
                    // after which the delayed post hides it.
                    vTip.visibility = View.VISIBLE
                    vTip.text =
                        "更新了" + model.data.getIntValue("feedsLastUpdateCount") + "条数据"
                    vTip.postDelayed({
                        vTip.visibility = View.GONE
                    }, 2000)

                    // Removing the count means later loads of the same data do not show the tip
                    // again until a new count is stored.
                    model.data.remove("feedsLastUpdateCount")
                }
                // The banner is set up only while it has no controller, so repeat loads neither
                // reload the image nor report another show; after a close it therefore stays
                // hidden.
                if (!vBanner.hasController()) {
                    val banner = model.data.getJSONObject("banner")
                    if (banner != null) {
                        // The string value is parsed and used directly as the banner height in
                        // pixels.
                        val height = banner.getString("image_height").toInt()
                        val layoutParams = vBanner.layoutParams
                        layoutParams.height = height
                        vBanner.layoutParams = layoutParams
                        vBanner.visibility = View.VISIBLE
                        vBannerClose.visibility = View.VISIBLE
                        val layoutParams1 = vBannerClose.layoutParams as? ViewGroup.MarginLayoutParams
                        if (layoutParams1 != null) {
                            // The close button is centred in 150 pixels less its own 20dp size;
                            // where 20dp is 60px this gives (150 - 60) / 2 = 45.
                            layoutParams1.topMargin =
                                (150 - DensityUtils.dp2px(20f, activity)) / 2
                        }

                        val sb = object : BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(
                                id: String?,
                                imageInfo: ImageInfo?,
                                anim: Animatable?
                            ) {
                                // The show is reported only once a final image with info is
                                // delivered, so a failed load never counts as shown.
                                if (imageInfo == null) return
                                model.onAdShow()
                            }
                        }
                        vBanner.controller = Fresco.newDraweeControllerBuilder()
                            .setUri(banner.getString("image_url"))
                            .setControllerListener(sb)
                            .setAutoPlayAnimations(true)
                            .build()
                    }
                }
                // Rows are built only while the list is empty, so later loads keep the first set
                // of channels.
                if (vChannelList.childCount == 0) {
                    val channels = model.data.getJSONArray("channels")
                    if (channels != null) {

                        val layoutInflater = LayoutInflater.from(activity)
                        vChannelList.removeAllViews()
                        // Each outer entry becomes one group, and each object inside it one icon;
                        // [[a, b], [c]] gives two groups of two and one icons, a non-array entry
                        // gives an empty group, and non-object items are skipped.
                        for (items in channels) {
                            val channelGroup =
                                layoutInflater.inflate(
                                    R.layout.home_ui_discover_best_channel,
                                    vChannelList,
                                    false
                                ) as ViewGroup
                            if (items is JSONArray) {
                                for (item in items) {
                                    if (item is JSONObject) {
                                        val channel = layoutInflater.inflate(
                                            R.layout.home_ui_discover_best_channel_item,
                                            channelGroup,
                                            false
                                        )
                                        channel.findViewById<SimpleDraweeView>(R.id.home_discover_best_channel_img)
                                            .setImageURI(item.getString("icon"))
                                        channel.findViewById<AppCompatTextView>(R.id.home_discover_best_channel_txt).text =
                                            item.getString("icon_name")
                                        channel.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // A tap opens the item's "link_url" and passes its
                                                // "icon_name" to the tracker.
                                                model.openUrl(item.getString("link_url"))

                                                val param = HashMap<String, String>()
                                                param["channelTitle"] = item.getString("icon_name")
                                                param["userId"] =
                                                    AccountSpUtils.getInstance().userID
                                                GrowthEventTracker.a().a(
                                                    "icon",
                                                    item.getString("icon_name")
                                                )
                                            }
                                        })

                                        channelGroup.addView(channel)
                                    }
                                }
                            }
                            vChannelList.addView(channelGroup)
                        }
                    }
                }
            }

        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_discover_best_header, container, false)
        vChannelList = view.findViewById(R.id.home_discover_best_channel)
        vBanner = view.findViewById(R.id.home_discover_best_banner)
        // Both the banner and its close button share this class as listener; onClick tells them
        // apart by view id.
        vBanner.setOnClickListener(this)
        vBannerClose = view.findViewById(R.id.home_discover_best_banner_close)
        vBannerClose.setOnClickListener(this)
        vTip = view.findViewById(R.id.home_ui_feed_header_tip)
        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_discover_best_banner -> model.onAdClick()
            R.id.home_discover_best_banner_close -> {
                // Both views are hidden together, and because the banner keeps its controller the
                // update path never makes them visible again.
                vBanner.visibility = View.GONE
                vBannerClose.visibility = View.GONE
                model.onAdClose()
            }
        }
    }
}
