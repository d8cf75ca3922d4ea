/*
 * Binds one search-page ad row whose SearchAdItem.data holds either a TTVfObject or a
 * NativeUnifiedADData, and leaves the row unbound for any other type. Both branches fill the
 * shared title, image and text views through setAdInfo, then hand the row's views to the ad object
 * and register a listener. The listener reports clicks and exposures to UmengTracker. The page
 * string picks the ad id, the display-page label and whether a location is attached. Media channel
 * 10000 marks the TTVfObject path and 20000 marks the NativeUnifiedADData path.
 */
package com.umeng.apm.monitor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bykv.vk.openvk.TTNtObject
import com.bykv.vk.openvk.TTVfObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import kotlin.random.Random

/**
 * 搜索页广告注入器
 */
class SearchAdInjector constructor(
    val context: Context,
    val page: String,
) : SlimInjector<SearchAdItem> {
    /**
     * The ad_pangolin_logo view is shown for the TTVfObject branch and hidden for the other, so a
     * recycled row never keeps the wrong logo state.
     */
    override fun onInject(data: SearchAdItem, injector: IViewInjector<IViewInjector<*>>) {
        // A null title or description falls back to an empty string, as does a missing first image
        // from imageList.
        if (data.data is TTVfObject) {
            injector.visible(R.id.ad_pangolin_logo)
            val adObject = data.data as TTVfObject
            val title = adObject.title ?: ""
            val desc = adObject.description ?: ""
            val img = adObject.imageList?.getOrNull(0)?.imageUrl ?: ""
            setAdInfo(injector, title, desc, img)
            // The root layout is passed both as the container and as the clickable view, so a tap
            // anywhere on the row counts as an ad click.
            adObject.registerViewForInteraction(
                injector.findViewById<View>(R.id.ad_root_layout) as ViewGroup,
                injector.findViewById<View>(R.id.ad_root_layout),
                object : TTNtObject.AdInteractionListener {
                    override fun onClicked(view: View?, ad: TTNtObject?) {
                        // Only "searchResult" asks AdManager for a location; every other page uses
                        // -1. For example, page "searchResult" with location 3 adds
                        // UM_key_ADLocation=3, while page "search" leaves that key out.
                        val location = if (page == "search") {
                            -1
                        } else if (page == "searchResult") {
                            AdManager.getCommentAdLocation()
                        } else {
                            -1
                        }
                        // The map is mutable so the location can be added afterwards. A page other
                        // than the two known ones sends an empty ADID and an empty DisplayPage.
                        val event = mutableMapOf(
                            "UM_key_ADID" to (if (page == "search") AdManager.getSearchAdId() else if (page == "searchResult") AdManager.getSearchResultAdId() else ""),
                            "UM_Key_MediaChannel" to 10000,
                            "UM_key_DisplayPage" to (if (page == "search") "搜索页" else if (page == "searchResult") "搜索结果页" else ""),
                        )
                        if (location > -1)
                            event["UM_key_ADLocation"] = location
                        UmengTracker.track("UM_Event_ADClick", event)
                    }

                    // A creative click sends the same UM_Event_ADClick as a plain click, so both
                    // kinds are counted alike.
                    override fun onCreativeClick(view: View?, ad: TTNtObject?) {
                        val location = if (page == "search") {
                            -1
                        } else if (page == "searchResult") {
                            AdManager.getCommentAdLocation()
                        } else {
                            -1
                        }
                        val event = mutableMapOf(
                            "UM_key_ADID" to (if (page == "search") AdManager.getSearchAdId() else if (page == "searchResult") AdManager.getSearchResultAdId() else ""),
                            "UM_Key_MediaChannel" to 10000,
                            "UM_key_DisplayPage" to (if (page == "search") "搜索页" else if (page == "searchResult") "搜索结果页" else ""),
                        )
                        if (location > -1)
                            event["UM_key_ADLocation"] = location
                        UmengTracker.track("UM_Event_ADClick", event)
                    }

                    override fun onShow(ad: TTNtObject?) {
                        // Exposure is reported only on the "search" page. An ExposableAdData item
                        // sets isExposed before tracking, so later onShow calls on a rebound row
                        // are skipped. Items that are not ExposableAdData report on every call.
                        val adData = (data as? ExposableAdData)
                        if (page == "search" && (adData == null || !adData.isExposed)) {
                            if (adData != null)
                                adData.isExposed = true
                            val event = mapOf(
                                "UM_key_ADID" to AdManager.getSearchAdId(),
                                "UM_Key_MediaChannel" to 10000,
                                "UM_key_DisplayPage" to "搜索页",
                            )
                            UmengTracker.track("UM_Event_ADExposure", event)
                        }
                    }
                })
        } else if (data.data is NativeUnifiedADData) {
            injector.gone(R.id.ad_pangolin_logo)
            val adObject = data.data as NativeUnifiedADData
            val title = adObject.title ?: ""
            val desc = adObject.desc ?: ""
            val img = adObject.imgUrl ?: ""
            setAdInfo(injector, title, desc, img)
            // The ad is bound into the ad_gdt_container with 0×0 layout params, and the root
            // layout is the only clickable view in the list.
            adObject.bindAdToView(
                context,
                injector.findViewById<View>(R.id.ad_gdt_container) as NativeAdContainer,
                FrameLayout.LayoutParams(0, 0),
                listOf(injector.findViewById<View>(R.id.ad_root_layout))
            )
            // The listener is attached after bindAdToView, and its click logic matches the other
            // branch except for the GDT ad ids and channel 20000.
            adObject.setNativeAdEventListener(object : NativeADEventListener {
                override fun onADClicked() {
                    val location = if (page == "search") {
                        -1
                    } else if (page == "searchResult") {
                        AdManager.getCommentAdLocation()
                    } else {
                        -1
                    }
                    val event = mutableMapOf(
                        "UM_key_ADID" to (if (page == "search") AdManager.getSearchGdtAdId() else if (page == "searchResult") AdManager.getSearchResultGdtAdId() else ""),
                        "UM_Key_MediaChannel" to 20000,
                        "UM_key_DisplayPage" to (if (page == "search") "搜索页" else if (page == "searchResult") "搜索结果页" else ""),
                    )
                    if (location > -1)
                        event["UM_key_ADLocation"] = location
                    UmengTracker.track("UM_Event_ADClick", event)
                }

                // Errors and status changes are ignored, and the row keeps whatever was bound.
                override fun onADError(error: AdError?) {
                }

                override fun onADExposed() {
                    // This uses the same isExposed flag as the other branch, so an item is
                    // reported at most once whichever SDK object it holds.
                    val adData = (data as? ExposableAdData)
                    if (page == "search" && (adData == null || !adData.isExposed)) {
                        if (adData != null)
                            adData.isExposed = true
                        val event = mapOf(
                            "UM_key_ADID" to AdManager.getSearchGdtAdId(),
                            "UM_Key_MediaChannel" to 20000,
                            "UM_key_DisplayPage" to "搜索页",
                        )
                        UmengTracker.track("UM_Event_ADExposure", event)
                    }
                }

                override fun onADStatusChanged() {

                }
            })
        }
    }

    private fun setAdInfo(injector: IViewInjector<IViewInjector<*>>, title: String, desc: String, imgUrl: String) {
        // The ad_title view shows the description, while the title goes to ad_author below.
        injector.text(R.id.ad_title, desc)
        val mpDraweeView: MPDraweeView? = injector.findViewById(R.id.ad_img)
        if (mpDraweeView != null) {
            mpDraweeView.setRoundsShape()
            mpDraweeView.setImageUrl(imgUrl)
        }
        // Any exception from these two text updates is swallowed, so the title and image set above
        // still remain.
        try {
            injector.text(R.id.ad_author, title)
            // Random.nextInt excludes its upper bound, so the count is between 300 and 499 and
            // changes on each bind, for example "阅读数 417".
            injector.text(
                R.id.ad_read_count,
                String.format("阅读数 %d", Random.nextInt(300, 500))
            )
        } catch (e: Exception) {

        }
    }
}
