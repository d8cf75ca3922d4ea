/*
 * Wraps one video or album item's JSON for the watch screen and tracks how long it plays. Getters
 * read from `data` on every access, and setters write back into the same object, so `data` holds
 * all content and counter state. Playback timing has a required call order: `onVideoPlayResume`
 * starts a segment, `onVideoPlayPause` adds it to `totalPlayDuration` and sends a Umeng event, and
 * `reportApiDuration` reports the total through `apiTrace` and clears it. The server status code
 * is turned into `videoState` when the object is built, and `shouldPlayVideo` and `showMoreButton`
 * are derived from that state.
 */
package com.umeng.apm.monitor

import android.net.Uri
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.collection.home.channel.CardExposureTracker
import com.eltator.ivwen.home.watch.view.VideoWatchPlayer
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.ConvertUtils
import com.eltator.ivwen.service.WorksService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlin.math.max

data class VideoWatchBean(val data: JSONObject, val __path__: String) {

    companion object {
        const val VIDEO_EXCEPTION_NORMAL = 0
        const val VIDEO_EXCEPTION_ENCRYPT = 1
        const val VIDEO_EXCEPTION_NOTFOUND = 2
        const val VIDEO_EXCEPTION_BANNED = 3
        const val VIDEO_EXCEPTION_SECRET = 4
        const val VIDEO_EXCEPTION_REVIEW = 5
    }

    /**
     * Time played since the last API report, in milliseconds, built from resume/pause segments.
     */
    var shown: Boolean = false
    var player: VideoWatchPlayer? = null
    var videoState: Int = 0
    private var totalPlayDuration: Long = 0
    var videoDuration: Int = 0
    var videoPosition: Int = 0
    /**
     * Start of the current play segment, which `onVideoPlayPause` measures against.
     */
    private var lastResumeTimestamp: Long = System.currentTimeMillis()
    /**
     * Set on the first Umeng report and reused afterwards, so every segment of this item carries
     * the same read id.
     */
    private var readId: Long = 0
    /**
     * Integer percentage of the video that has played; zero duration gives 0. Example: position 30
     * and duration 120 give 3000 / 120 = 25.
     */
    val videoProgress: Int
        get() =
            if (videoDuration == 0) 0 else videoPosition * 100 / videoDuration
    var isAutoPlay: Boolean = true
    var pausedByUser: Boolean = false

    /**
     * This runs after the `videoState` field above is set to 0, so the mapped status is not
     * overwritten; codes the mapping does not handle keep that 0.
     */
    init {
        videoState(data.getIntValue("status_code"))
    }

    fun onVideoPlayResume() {
        lastResumeTimestamp = System.currentTimeMillis()
    }

    fun onVideoPlayPause() {
        // Closes the current segment. Each call adds the time elapsed since the last resume, so a
        // resume call should come before each pause.
        val duration = System.currentTimeMillis() - lastResumeTimestamp
        totalPlayDuration += duration
        reportUmengDuration(duration, videoDuration)
    }

    /**
     * Ends the current segment and starts a new one, then reports the whole run as 100% progress.
     * Clearing `isAutoPlay` makes later reports show a manual play.
     */
    fun onVideoReplay() {
        onVideoPlayPause()
        onVideoPlayResume()
        reportApiDuration(100)
        isAutoPlay = false
    }

    fun reportApiDuration(duration: Int? = null) {
        apiTrace(
            this, "play", mapOf(
                "__playDuration__" to max(0.1f, String.format(Locale.US, "%.1f", totalPlayDuration.toFloat() / 1000).toFloatOrNull() ?: 0f),
                "__playPro__" to (duration ?: videoProgress),
                "__isAuto__" to (if (isAutoPlay) 1 else 0)
            )
        )
        // Reset after each report, so the next report only counts play time from here on.
        totalPlayDuration = 0L
    }

    private fun reportUmengDuration(duration: Long, videoDuration: Int) {
        if (0L == readId)
            readId = System.currentTimeMillis()

        UmengTracker.track(
            "UM_Event_ContentDetailExtend", mapOf(
                "UM_Key_ContentName" to data.getString("title"),
                "UM_Key_ContentID" to this.maskId,
                "UM_Key_ContentType" to this.worksType.nameInHans(),
                "UM_Key_Rate" to duration.toFloat() / videoDuration,
                "UM_Key_Duration" to duration / 1000,
                "UM_Key_ReadId" to readId.toString()
            )
        )
    }

    // Maps the server status code to one of the VIDEO_EXCEPTION_* states; unknown codes leave it unchanged
    private fun videoState(status_code: Int) {
        when (status_code) {
            0,
            1_000 ->
                videoState = VIDEO_EXCEPTION_NORMAL
            64_229,
            64_230 -> videoState = if (!isMyVideo) VIDEO_EXCEPTION_ENCRYPT else VIDEO_EXCEPTION_NORMAL
            64_232 -> videoState = VIDEO_EXCEPTION_NOTFOUND
            64_227 -> videoState = VIDEO_EXCEPTION_BANNED
            64_228 -> videoState = if (!isMyVideo) VIDEO_EXCEPTION_SECRET else VIDEO_EXCEPTION_NORMAL
            64_231 -> videoState = VIDEO_EXCEPTION_REVIEW
        }
    }

    val maskId: String
        get() = data.getString("content_mask_id").orEmpty()

    val worksType: WorksType
        get() = WorksType.valueOf(data.getIntValueOrDefault("content_type", true, WorksType.Video.value()))

    val author: JSONObject
        get() = data.getJSONObject("author") ?: JSONObject()

    val authorId: Int
        get() = author.getIntValue("id")

    var isFavorited: Boolean
        get() = data.getIntValue("is_favorited", true) == 1
        set(favorited) {
            data["is_favorited"] = if (favorited) 1 else 0
        }

    var videoUrl: String?
        get() = data.getString("video_url")
        set(url) {
            data["video_url"] = url
        }

    val enableComment: Boolean
        get() = data.getIntValue("review_comment_status", true) == 0

    val traceId: Int
        get() = data.getIntValue("id")

    val traceMap: Map<String, String>
        get() {
            val traceMap = mutableMapOf<String, String>()
            try {
                val uri = Uri.parse(data.getString("detail_uri"))
                for (key in uri.getQueryParameterNames()) {
                    // Only query parameters whose names are wrapped in double underscores are
                    // kept. For example, `?__src__=feed&x=1` gives {__src__=feed}. Any parsing
                    // failure, such as a missing `detail_uri`, is swallowed, and an empty or
                    // partial map is returned.
                    if (key.startsWith("__") && key.endsWith("__")) {
                        uri.getQueryParameter(key)?.let {
                            traceMap[key] = it
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return traceMap
        }

    var isPraised: Boolean
        get() = data.getIntValue("is_praised") == 1
        set(praised) {
            data.put("is_praised", if (praised) 1 else 0)
        }

    var authorRelationType: Int
        get() = author.getIntValue("relation_type")
        set(relation_type) {
            author["relation_type"] = relation_type
        }

    var praisedCount: Int
        get() = data.getIntValue("praise_count")
        set(praise_count) {
            data["praise_count"] = praise_count
        }

    val praisedCountString: String
        get() = ConvertUtils.packNumber(praisedCount)

    var commentCount: Int
        get() = data.getIntValue("comment_count")
        set(comment_count) {
            data["comment_count"] = comment_count
        }

    val commentCountString: String
        get() = ConvertUtils.packNumber(commentCount)

    var shareCount: Int
        get() = data.getIntValue("share_count")
        set(share_count) {
            data["share_count"] = share_count
        }

    val shareCountString: String
        get() = ConvertUtils.packNumber(shareCount)

    val isMyVideo: Boolean
        get() = author.getString("id") == AccountSpUtils.getInstance().getUserIdOrDefault()

    val enableShare: Boolean
        get() = data.getIntValueOrDefault("review_share_status", true, 0) == 0

    val forbiddenShare: Boolean
        get() = data.getIntValueOrDefault("forbid_share", true, 0) != 1

    val privacy: Int
        get() = data.getIntValueOrDefault("privacy", true, 1)

    /**
     * The only case that blocks sharing is the current user's own Album whose privacy is SECRET.
     * Every other type and owner can share.
     */
    val canShare: Boolean
        get() = when (worksType) {
            WorksType.Album ->
                when {
                    isMyVideo -> privacy != AlbumPrivacy.SECRET.value()
                    else -> true
                }
            else -> true
        }

    val shareTitle: String
        get() {
            val showNickname = when {
                // The nickname prefix needs both the `share_with_nickname` flag and the current
                // user being the author.
                data.getIntValue("share_with_nickname") == 1 && authorId.toString() == AccountSpUtils.getInstance().getUserIdOrDefault() -> true
                else -> false
            }
            var title = data.getString("title")
            // For the default user, the title is returned without any prefix. For others it gets
            // the bracketed display name, or nothing when `showNickname` is false.
            if (!(AccountSpUtils.getInstance().isDefaultUser())) {
                val displayName =
                    if (showNickname) "【${AccountSpUtils.getInstance().getDisplayName()}】" else ""
                title = "$displayName$title"
            }
            return title
        }

    val shareContent: String
        get() {
            return when (worksType) {
                // Albums use the share description and fall back to a fixed text when it is blank;
                // every other type gets a different fixed text.
                WorksType.Album ->
                    when {
                        shareJSON.getString("description").isNullOrBlank() -> "记录美好，分享感动！欢迎来看我的小视频！}"
                        else -> shareJSON.getString("description")
                    }
                else -> "点击欣赏精彩小视频！"
            }
        }

    val shareJSON: JSONObject
        get() {
            return data.getJSONObject("share") ?: JSONObject()
        }

    /**
     * The parameter hides the `__path__` property, so the caller's path is the one sent, not the
     * one this bean was built with.
     */
    fun getVideoTypeForGrowth(__path__: String): JSONObject {
        return jsonOf(
            "videotype" to (if (worksType == WorksType.Album) "photo" else "shortvideo"),
            "id" to data.getIntValue("id"),
            "mask_id" to maskId,
            "author_id" to authorId,
            "path" to __path__
        )
    }

    val fromRecycle: Boolean
        get() = this.__path__.startsWith("recycle-")

    /**
     * Only the owner sees the button, and not for banned items or items whose path starts with
     * "recycle-".
     */
    val showMoreButton: Boolean
        get() = isMyVideo && videoState != VIDEO_EXCEPTION_BANNED && !fromRecycle

    /**
     * The owner can play in any state except not-found. Other viewers can only play in the normal
     * state.
     */
    val shouldPlayVideo: Boolean
        get() = (videoState != VIDEO_EXCEPTION_REVIEW || isMyVideo) &&
                (videoState != VIDEO_EXCEPTION_ENCRYPT || isMyVideo) &&
                (videoState != VIDEO_EXCEPTION_BANNED || isMyVideo) &&
                (videoState != VIDEO_EXCEPTION_SECRET || isMyVideo) &&
                videoState != VIDEO_EXCEPTION_NOTFOUND

    /**
     * Looks up `WorksService` by mask id on every access; nothing is cached here.
     */
    val mpAlbum: VideoAlbum?
        get() = WorksService.findAlbum(maskId)

    val mpVideo: MeipianVideo?
        get() = WorksService.findVideo(maskId)

    /**
     * Reports about `bean`, not `this`. Keys from `traceMap` and then from `videoPara` are put
     * after the base fields, so on the same key the later value replaces the earlier one.
     */
    fun apiTrace(bean: VideoWatchBean, action: String, videoPara: Map<String, Any>? = null) {
        val json = jsonOf(
            "item_type" to bean.worksType.value(),
            "user_id" to AccountSpUtils.getInstance().getUserIdOrDefault(),
            "item_id" to bean.data.getIntValue("id")
        ).apply {
            bean.traceMap.forEach { (k, v) -> put(k, v) }
            videoPara?.forEach { (k, v) -> put(k, v) }
        }
        val array = JSONArray()
        array.add(json)
        // The one-item array is sent as `ext`. The request runs on the application's executor, and
        // the result is delivered on the main thread to `ApiTraceObserver`.
        CardExposureTracker.getInstance()
            .reportAction(jsonOf("ext" to array, "action" to action))
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(ApiTraceObserver())
    }
}
