package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.share.Data.MPShareData
import com.umeng.apm.monitor.HomeService

/**
 * The video a detail page plays (the big player of the video detail and its drag-to-close page):
 * the video's data as the list that opened the page passed it (cover_url, url, duration in
 * seconds, width and height, mask_id, works_type, the author), where the player is, and the share
 * count. Shares are reported to the server (works/share) with the page the video was opened from.
 */
class VideoDetailModel : AbstractViewModel() {

    private var detailData = JSONObject()
    private var currentPosition = 0

    fun setDetailData(data: JSONObject) {
        detailData = data
        currentPosition = data.getIntValue("video_current_pos")
    }

    /** The video's data; the page changes it in place (the share count). */
    fun getViewData(): JSONObject = detailData

    fun getVideoId(): String = detailData.getString("id") ?: ""

    /** The work the video is, by its mask id. */
    fun getWorksId(): String = detailData.getString("mask_id") ?: ""

    fun getWorksType(): Int = detailData.getIntValue("works_type")

    fun getSubWorksType(): Int = detailData.getIntValue("sub_works_type")

    fun getCoverUrl(): String = detailData.getString("cover_url") ?: ""

    fun getVideoUrl(): String = detailData.getString("url") ?: ""

    /** The length in seconds, 0 when the list did not say. */
    fun getVideoDuration(): Long = detailData.getLongValue("duration")

    fun getDuration(): Long = getVideoDuration()

    /** Width over height; 16:9 when the list gave no size. */
    fun getAspectRatio(): Float {
        val width = detailData.getFloatValue("width")
        val height = detailData.getFloatValue("height")
        return if (width > 0f && height > 0f) width / height else 16f / 9f
    }

    private fun author(): JSONObject = detailData.getJSONObject("author") ?: JSONObject()

    fun getAuthorId(): String = author().getString("id") ?: ""

    fun getAvatarUrl(): String = author().getString("head_img_url") ?: ""

    fun getNickname(): String = author().getString("memo_name").takeUnless { it.isNullOrEmpty() } ?: author().getString("nickname") ?: ""

    /** Where the player is, in milliseconds. */
    fun getCurrentPosition(): Int = currentPosition

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /** Where the player starts: where the page that opened it had got to. */
    fun getSeekPosition(): Long = currentPosition.toLong()

    /** What the play, stop, fail and replay reports carry. */
    fun getTrackParams(): JSONObject {
        val params = JSONObject()
        params["id"] = getVideoId()
        params["mask_id"] = getWorksId()
        params["works_type"] = getWorksType()
        params["author_id"] = getAuthorId()
        return params
    }

    fun getStatParams(): JSONObject = getTrackParams()

    /** The share count changed (the view shows it again). */
    fun refreshShareCount() {
        a("video:detail:share:count", detailData.getIntValue("share_count"))
    }

    /** The video's data changed: the view draws it again. */
    fun refresh() {
        a("video:detail:load")
    }

    /** Reports that the video was shared to [shareData]'s medium from page [fromPage]. */
    fun reportShare(shareData: MPShareData, fromPage: String?) {
        val body = JSONObject()
        body["mask_id"] = getWorksId()
        body["works_type"] = getWorksType()
        body["share_to"] = shareData.medium
        body["from"] = fromPage ?: ""
        MPApplication.appComponent().api().a(HomeService::class.java).share(body)
            .safeSubscribe(object : ActionHandler(this) {
                override fun onFailure(code: Int) {
                    // a lost share report is not the user's business: no toast
                }
            })
    }
}
