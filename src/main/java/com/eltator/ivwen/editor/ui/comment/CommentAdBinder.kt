/*
 * Fills a comment-list ad card with the native ad object AdManager hands out, showing its icon,
 * text, images or video and reporting shows and clicks. An instance is used as a function of an
 * MPView: on invocation it looks up the card's child views once and registers an update callback
 * through doUpdate. Each update receives a JSONObject whose "loaded" flag is state shared between
 * calls, so an ad is bound at most once per object. TTVfObject and NativeUnifiedADData each get
 * their own branch, and any other result, null included, hides the card. Each branch sends an
 * "ad_show" event through GrowthEventTracker and an exposure through UmengTracker right after
 * binding, and click callbacks send matching click events.
 */
package com.eltator.ivwen.editor.ui.comment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.gridlayout.widget.GridLayout
import com.alibaba.fastjson.JSONObject
import com.bykv.vk.openvk.TTNtObject
import com.bykv.vk.openvk.TTVfObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.editor.logic.WorksCommentModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Implements (MPView) -> Unit so an instance can be passed wherever a view-binding function is
 * expected. The tracking code casts activity to WorksCommentActivity to read path, and model
 * supplies the "mask_id" and "works_type" values sent with every GrowthEventTracker event.
 */
class CommentAdBinder(private val activity: FragmentActivity?, private val model: WorksCommentModel): (MPView) -> Unit {

    override fun invoke(item: MPView) {
        bindAdView(item)
    }

    /**
     * View lookups and the size calculation happen once per invocation. Everything that depends on
     * the ad happens later inside the doUpdate callback, which captures these views.
     */
    private fun bindAdView(item: MPView) {
        // Usable card width is the screen width minus 30dp of horizontal margin, converted to
        // pixels for the current density.
        val screenWidth = DensityUtils.getScreenWidth(MPApplication.appContext) - DensityUtils.dp2px(30f, MPApplication.appContext)
        // Height for a 16:9 media area. For example, a 1080-pixel screen where dp2px returns 90
        // leaves 990 pixels, which gives a height of 556 after truncation.
        val height1Pic: Int = (screenWidth * 9 / 16).toInt()

        // Only rootView is looked up without !!, so if it is missing the visibility changes are
        // skipped; the registration calls further down assert that it is non-null.
        val rootView = item.findView(R.id.root_layout_ad)
        val vAuthorName = item.findView(R.id.home_feed_card_item_author_name)!! as TextView
        val vArticleTitle = item.findView(R.id.home_feed_card_item_content)!! as TextView
        val vArticleImg = item.findView(R.id.home_feed_card_item_img)!! as MPDraweeView
        val vArticleImgs = item.findView(R.id.home_feed_card_item_imgs)!! as GridLayout
        val vArticleVideo = item.findView(R.id.home_feed_card_item_video)!! as FrameLayout
        val headImageView = item.findView(R.id.home_feed_card_item_author_face)!! as AvatarView
        val gtdMediaView = item.findView(R.id.gdt_media_view)!! as MediaView
        val gtdContainer = item.findView(R.id.gtd_ad_container)!! as NativeAdContainer
        // Built only on first access, which happens only when a video-pattern NativeUnifiedADData
        // is bound. Later updates of this card reuse it.
        val defaultGTDVideoOption by lazy {
            VideoOption.Builder().build()
        }
        val advTagImg = item.findView(R.id.home_feed_card_item_img_img)!!

        // sender carries the per-item state. Once "loaded" is true this callback returns
        // immediately, so repeated updates do not fetch a new ad, register listeners again or
        // report another show.
        item.doUpdate { sender, _ ->
            if ((sender as JSONObject).getBooleanValue("loaded")) {
                return@doUpdate
            }
            // Fetched on every update that gets past the flag check, so a card hidden because no
            // usable ad was available asks again on its next update.
            val ad = AdManager.INSTANCE_MANAGER.getCommentAdObject()
            // Made visible before the type check; the final else branch reverses this when the
            // object is of neither supported type.
            rootView?.visibility = View.VISIBLE
            if (ad is TTVfObject) {
                //穿山甲广告绑定
                sender["loaded"] = true
                gtdMediaView.visibility = View.GONE

                headImageView.setAvatar(ad.icon?.imageUrl, "", AvatarView.Diameter.WIDTH_36)
                // The author line falls back from source to title to an empty string. The
                // description below falls back from description to title and stays empty if both
                // are empty.
                val source = if (!TextUtils.isEmpty(ad.source)) {
                    ad.source
                } else if(!TextUtils.isEmpty(ad.title)){
                    ad.title
                } else ""
                var desc = ""
                if(!TextUtils.isEmpty(ad.description)){
                    desc = ad.description
                }else if(!TextUtils.isEmpty(ad.title)){
                    desc = ad.title
                }

                vAuthorName.text = source
                vArticleTitle.text = desc
                advTagImg.visibility = View.VISIBLE
                // imageMode 5 为视频广告
                if (ad.imageMode != 5) {
                    vArticleVideo.visibility = View.GONE
                    // Null image entries become empty strings here and are dropped by the filter
                    // below, so effectivePicUrls holds only non-empty URLs in their original
                    // order.
                    var list = ArrayList<String>()
                    ad.imageList.forEach {
                        list.add(it?.imageUrl ?: "")
                    }
                    var effectivePicUrls = list.filter {
                        it != null && !it.isEmpty()
                    }
                    // With one or two URLs only the first is shown, in the single image view, and
                    // three or more go to the grid. With none, neither branch runs and both image
                    // views keep whatever visibility they had before.
                    if (effectivePicUrls.size == 1 || effectivePicUrls.size == 2) {
                        withView<View>(R.id.home_feed_card_item_imgs) {
                            it.visibility = View.GONE
                        }
                        withView<View>(R.id.home_feed_card_item_img) {
                            it.visibility = View.VISIBLE
                            (it as MPDraweeView).setImageUrl(effectivePicUrls[0])
                        }
                    }else if(effectivePicUrls.size>=3){
                        withView<View>(R.id.home_feed_card_item_imgs) {
                            it.visibility = View.VISIBLE
                            val grid = it as GridLayout
                            // URLs beyond the grid's child count are ignored, and children that
                            // are not MPDraweeView are skipped, so five URLs in a three-cell grid
                            // fill only the three cells.
                            effectivePicUrls.forEachIndexed { index, url ->
                                if (index < grid.childCount) {
                                    (grid.getChildAt(index) as? MPDraweeView)?.setImageUrl(url)
                                }
                            }
                        }
                        withView<View>(R.id.home_feed_card_item_img) {
                            it.visibility = View.GONE
                        }
                    }
                } else {
                    //视频banner展示
                    vArticleImgs.visibility = View.GONE
                    vArticleImg.visibility = View.GONE
                    vArticleVideo.visibility = View.VISIBLE
                    // For video ads the ad object supplies its own view, which goes into the video
                    // frame at the 16:9 height computed above.
                    val videoView = ad.adView

                    val lp = vArticleVideo.layoutParams
                    lp.height = height1Pic
                    vArticleVideo.layoutParams = lp

                    // Clearing first keeps a single ad view in the frame even when the frame
                    // already holds one.
                    vArticleVideo.removeAllViews()
                    vArticleVideo.addView(videoView)
                }


                // The whole card is registered as both the click view and the creative view.
                val clickViews: MutableList<View> = arrayListOf(rootView!!)
                val creativeViews: MutableList<View> = arrayListOf(rootView)
                ad.registerViewForInteraction(rootView as ViewGroup, clickViews, creativeViews, object : TTNtObject.AdInteractionListener {
                    // onClicked and onCreativeClick send the same pair of click events, so both
                    // kinds of tap are reported the same way. onShow reports nothing because the
                    // show is reported right after registration.
                    override fun onClicked(view: View, adObject: TTNtObject?) {
                        //广告点击事件
                        val map = mapOf(
                                "UM_key_ADID" to AdManager.INSTANCE_MANAGER.getCommentAdId(),
                                "UM_key_ADLocation" to AdManager.INSTANCE_MANAGER.getSearchResultAdLocation(),
                                "UM_Key_MediaChannel" to 10000,
                                "UM_key_DisplayPage" to "评论"
                        )
                        UmengTracker.track("UM_Event_ADClick", map)

                        val tracker = GrowthEventTracker.a()
                        val params = JSONObject()
                        // The cast makes a WorksCommentActivity a precondition: with a null or
                        // different activity it throws when the click happens.
                        params["path"] = (activity as WorksCommentActivity).path
                        // The first image URL is reported as the ad's url, or null when the ad has
                        // no images.
                        params["url"] = ad.imageList.getOrNull(0)?.imageUrl
                        params["id"] = AdManager.INSTANCE_MANAGER.getCommentAdPlacementId()
                        params["ad_media"] = "10000"
                        params["mask_id"] = model.getData().getString("mask_id")
                        params["item_type"] = model.getData().getIntValue("works_type")
                        tracker.a("comment_popup_lv1", "ad_click", params.toJSONString())
                    }

                    override fun onCreativeClick(view: View, adObject: TTNtObject?) {
                        //广告点击事件
                        val map = mapOf(
                                "UM_key_ADID" to AdManager.INSTANCE_MANAGER.getCommentAdId(),
                                "UM_key_ADLocation" to AdManager.INSTANCE_MANAGER.getSearchResultAdLocation(),
                                "UM_Key_MediaChannel" to 10000,
                                "UM_key_DisplayPage" to "评论"
                        )
                        UmengTracker.track("UM_Event_ADClick", map)

                        val tracker = GrowthEventTracker.a()
                        val params = JSONObject()
                        params["path"] = (activity as WorksCommentActivity).path
                        params["url"] = ad.imageList.getOrNull(0)?.imageUrl
                        params["id"] = AdManager.INSTANCE_MANAGER.getCommentAdPlacementId()
                        params["ad_media"] = "10000"
                        params["mask_id"] = model.getData().getString("mask_id")
                        params["item_type"] = model.getData().getIntValue("works_type")
                        tracker.a(
                                "comment_popup_lv1",
                                "ad_click",
                                params.toJSONString()
                        )
                    }

                    override fun onShow(adObject: TTNtObject?) {

                    }

                })

                // The show event is sent as soon as binding finishes, not from an SDK callback,
                // and because of the loaded flag it fires once per item.
                val tracker = GrowthEventTracker.a()
                val params = JSONObject()
                params["path"] = (activity as WorksCommentActivity).path
                params["url"] = ad.imageList.getOrNull(0)?.imageUrl
                params["id"] = AdManager.INSTANCE_MANAGER.getCommentAdPlacementId()
                params["ad_media"] = "10000"
                params["mask_id"] = model.getData().getString("mask_id")
                params["item_type"] = model.getData().getIntValue("works_type")
                tracker.a("comment_popup_lv1", "ad_show", params.toJSONString())

                // The exposure carries the same keys as the click map and the same media channel
                // value of 10000; the other branch uses 20000 instead.
                UmengTracker.track("UM_Event_ADExposure", mapOf(
                        "UM_key_ADID" to AdManager.INSTANCE_MANAGER.getCommentAdPlacementId(),
                        "UM_key_ADLocation" to AdManager.INSTANCE_MANAGER.getSearchResultAdLocation(),
                        "UM_Key_MediaChannel" to 10000,
                        "UM_key_DisplayPage" to "评论"
                ))
            } else if (ad is NativeUnifiedADData) {//广点通
                // As in the other branch, the flag is set first. Here the MediaView starts visible
                // and the pattern switch below decides its final state.
                sender["loaded"] = true
                gtdMediaView.visibility = View.VISIBLE
                vAuthorName.text = ad.title
                vArticleTitle.text = ad.desc

                headImageView.visibility = View.VISIBLE
                headImageView.setAvatar(ad.iconUrl, "", AvatarView.Diameter.WIDTH_36)

                // Each recognised pattern sets the visibility of the MediaView and both image
                // views. Any other pattern value leaves the image views as they were and the
                // MediaView visible.
                advTagImg.visibility = View.GONE
                // 1、4: 单图；2: 视频；3: 三图
                when (ad.adPatternType) {
                    1, 4 -> {
                        gtdMediaView.visibility = View.GONE
                        vArticleImg.visibility = View.VISIBLE
                        vArticleImgs.visibility = View.GONE
                        vArticleImg.setImageUrl(ad.imgUrl)
                    }
                    2 -> {
                        gtdMediaView.visibility = View.VISIBLE
                        vArticleImg.visibility = View.GONE
                        vArticleImgs.visibility = View.GONE
                        //广点通视频采用MediaView展示
                        val lp = gtdMediaView.layoutParams
                        // The MediaView gets the same 16:9 height as the video frame in the other
                        // branch before the ad is bound to it.
                        lp.height = height1Pic
                        gtdMediaView.layoutParams = lp

                        // Uses the lazily built default VideoOption and passes no media listener.
                        ad.bindMediaView(gtdMediaView, defaultGTDVideoOption, null)
                    }

                    3 -> {
                        gtdMediaView.visibility = View.GONE
                        vArticleImg.visibility = View.GONE
                        vArticleImgs.visibility = View.VISIBLE

                        // As on the other grid path, image URLs beyond the grid's child count are
                        // ignored.
                        ad.imgList.forEachIndexed { index, img ->
                            if (index < vArticleImgs.childCount) {
                                (vArticleImgs.getChildAt(index) as? MPDraweeView)?.setImageUrl(img)
                            }
                        }
                    }
                }


                // Binds the ad to the NativeAdContainer with the card root as the only click view;
                // the non-null assertion on rootView applies here as it does in the other branch.
                ad.bindAdToView(activity, gtdContainer, FrameLayout.LayoutParams(0, 0), arrayListOf(rootView!!))
                ad.setNativeAdEventListener(object : NativeADEventListener {
                    override fun onADExposed() {
                    }

                    // This listener reports only clicks; the exposure, status and error callbacks
                    // are left empty.
                    override fun onADClicked() {
                        //广告点击事件
                        val map = mapOf(
                                "UM_key_ADID" to AdManager.INSTANCE_MANAGER.getCommentAdPlacementId(),
                                "UM_key_ADLocation" to AdManager.INSTANCE_MANAGER.getSearchResultAdLocation(),
                                "UM_Key_MediaChannel" to 20000,
                                "UM_key_DisplayPage" to "评论"
                        )
                        UmengTracker.track("UM_Event_ADClick", map)

                        val tracker = GrowthEventTracker.a()
                        val params = JSONObject()
                        params["path"] = (activity as WorksCommentActivity).path
                        params["url"] = ad.imgUrl
                        params["id"] = AdManager.INSTANCE_MANAGER.getCommentAdPlacementId()
                        params["ad_media"] = "20000"
                        params["mask_id"] = model.getData().getString("mask_id")
                        params["item_type"] = model.getData().getIntValue("works_type")
                        tracker.a(
                                "comment_popup_lv1",
                                "ad_click",
                                params.toJSONString()
                        )
                    }

                    override fun onADStatusChanged() {
                    }

                    override fun onADError(error: AdError?) {
                    }

                })

                // The show report matches the other branch except that it sends imgUrl as url and
                // "20000" as ad_media.
                val tracker = GrowthEventTracker.a()
                val params = JSONObject()
                params["path"] = (activity as WorksCommentActivity).path
                params["url"] = ad.imgUrl
                params["id"] = AdManager.INSTANCE_MANAGER.getCommentAdPlacementId()
                params["ad_media"] = "20000"
                params["mask_id"] = model.getData().getString("mask_id")
                params["item_type"] = model.getData().getIntValue("works_type")
                tracker.a("comment_popup_lv1", "ad_show", params.toJSONString())

                UmengTracker.track("UM_Event_ADExposure", mapOf(
                        "UM_key_ADID" to AdManager.INSTANCE_MANAGER.getCommentAdPlacementId(),
                        "UM_key_ADLocation" to AdManager.INSTANCE_MANAGER.getSearchResultAdLocation(),
                        "UM_Key_MediaChannel" to 20000,
                        "UM_key_DisplayPage" to "评论"
                ))

            } else {
                // Any other object, null included, hides the card and leaves "loaded" unset, so
                // the next update tries again.
                advTagImg.visibility = View.GONE
                rootView?.visibility = View.GONE
            }

        }

    }
}
