package com.eltator.ivwen.home.watch

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.watch.view.VideoWatchPlayer
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.DisposableCollector
import com.umeng.apm.monitor.VideoWatchBean

/**
 * The works of the watch screen: the opened work [maskId] first, then the stream that follows it
 * (video/channel/stream), a page at a time by next_list. Loads tell "video:watch:load:success"
 * with the number of items added, or "video:watch:load:error".
 */
class VideoWatchModel(private val maskId: String, private val worksType: WorksType, private val path: String) : RxViewModel() {
    private val items = mutableListOf<VideoWatchBean>()
    private var nextList = ""
    private var hasMore = true
    private var loadMore = false
    private var currentPosition = 0
    private var commentId = 0
    private var replyCommentId = 0

    private fun service(): HomeService = MPApplication.getInstance().appComponent().api().a(HomeService::class.java)

    fun items() = items
    fun hasMore() = hasMore
    fun isLoadMore() = loadMore
    fun currentPosition() = currentPosition
    fun setCurrentPosition(position: Int) { currentPosition = position }
    fun currentItem(): VideoWatchBean? = items.getOrNull(currentPosition)
    fun currentPlayer(): VideoWatchPlayer? = currentItem()?.player
    fun commentId() = commentId
    fun setCommentId(id: Int) { commentId = id }
    fun replyCommentId() = replyCommentId
    fun setReplyCommentId(id: Int) { replyCommentId = id }
    fun sourceId() = path
    fun maskId() = maskId
    fun worksType() = worksType
    fun flowerCount(): Int = currentItem()?.data?.getIntValue("gift_amount") ?: 0

    fun loadData() {
        nextList = ""
        hasMore = true
        load(false)
    }

    fun loadMore() {
        if (hasMore) load(true)
    }

    private fun load(isLoadMore: Boolean) {
        loadMore = isLoadMore
        service().videoStream(SafeJsonGetters.a("mask_id" to maskId, "content_type" to worksType.value(), "size" to 10, "next_list" to nextList))
            .compose(ApiResultTransformer(true))
            .subscribe({
                val data = it.getJSONObject("data")
                nextList = data.getString("next_list") ?: ""
                hasMore = data.getBoolean("has_more") ?: false
                val list = SafeJsonGetters.f(data, "list")?.map { json -> VideoWatchBean(json, path) } ?: listOf()
                items.addAll(list)
                notifyChangedWith("video:watch:load:success", list.size)
            }, {
                notifyChangedWith("video:watch:load:error", it)
            }).let { DisposableCollector.a(it, compositeDisposable) }
    }

    /** Hands the item's video to its player, when the viewer may play it. */
    fun preparePlayback(item: VideoWatchBean) {
        if (item.shouldPlayVideo) item.player?.setUp(item.videoUrl, true, item.data.getString("title"))
    }

    /** A video wider than high turns to full screen with the phone. */
    fun autoFullWithSize(item: VideoWatchBean) {
        item.player?.setAutoFullWithSize(item.data.getIntValue("width") > item.data.getIntValue("height"))
    }

    fun reportEvent(item: VideoWatchBean, action: String) = item.apiTrace(item, action)

    /** The server counts the share of the current work. */
    fun reportShare(shareData: MPShareData) {
        service().share(SafeJsonGetters.a("mask_id" to maskId, "works_type" to worksType.value(), "medium" to shareData.medium))
            .compose(ApiResultTransformer(true))
            .subscribe({}, {}).let { DisposableCollector.a(it, compositeDisposable) }
    }

    /** Adds the work to the favourites, or takes it out; the toast text comes with "video:doFavorite:success". */
    fun doFavorite(params: MutableMap<String, Any>, item: VideoWatchBean) {
        params["mask_id"] = item.maskId
        params["works_type"] = item.worksType.value()
        (if (item.isFavorited) service().removeFav(params) else service().addFav(params))
            .compose(ApiResultTransformer(true))
            .subscribe({
                item.isFavorited = !item.isFavorited
                notifyChangedWith("video:doFavorite:success", if (item.isFavorited) "收藏成功" else "已取消收藏")
            }, {}).let { DisposableCollector.a(it, compositeDisposable) }
    }

    /** Opens the gift page for the author of [item]. */
    fun onGiftGiving(activity: Activity, item: VideoWatchBean, requestCode: Int) {
        ARouter.getInstance().build("/user/giftgiving")
            .withInt("given_obj_type", item.worksType.value())
            .withString("given_obj_id", item.maskId)
            .withString("given_author_id", item.authorId.toString())
            .withString("given_author_name", item.author.getString("friend_name"))
            .withString("given_author_avatar", item.author.getString("head_img_url"))
            .navigation(activity, requestCode)
    }
}
