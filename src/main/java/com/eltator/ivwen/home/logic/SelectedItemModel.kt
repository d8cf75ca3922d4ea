/*
 * Holds one feed entry of the selected list as a fastjson object and turns taps on it into
 * navigation. The parent SelectedModel creates it and listens for its property keys. data must be
 * assigned before load, itemReaded or navigateTo run. navigateTo picks a target by an integer
 * type, reads the matching sub-object from data and opens a URI built from it. For types 1, 2, 3,
 * 5 and 6 it also passes "feeds:uv" with the whole data to a.
 */
package com.eltator.ivwen.home.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * 精选列表项模型
 */
class SelectedItemModel(val parent: SelectedModel) : AbstractViewModel() {

    /**
     * Single-image height is the screen width minus 30dp, scaled by 9/16. For example, a 1080 px
     * width with 30dp = 90 px gives (1080 - 90) * 9 / 16 ≈ 556.
     */
    var height1Pic = ((DensityUtils.getScreenWidth(MPApplication.getApplication()) - DensityUtils.dp2px( 30f, MPApplication.getApplication())) * 9/16).toInt()//单图宽高比为16：9
    /**
     * Three images share the width left after 36dp, so (1080 - 108) / 3.0 = 324.0 px each. All
     * three sizes are computed per instance at construction and need the application object.
     */
    var width3Pic = (DensityUtils.getScreenWidth(MPApplication.getApplication()) - DensityUtils.dp2px( 36f, MPApplication.getApplication())) / 3.0f//三图宽度（等分）
    /**
     * Height is two thirds of width3Pic, so 324.0 gives 216.
     */
    var height3Pic = (width3Pic * 2 / 3.0f).toInt()//三图宽高比3:2

    /**
     * Raw entry JSON; reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var data: JSONObject

    override fun load() {
        a("selected:item:load")
    }

    fun itemReaded() {
        // Marks the entry as read inside data itself, then passes the same key that load uses.
        data["readed"] = true
        a("selected:item:load")
    }

    /**
     * Types other than 1, 2, 3, 5, 6, 11, 21 and 31 do nothing. Circle, topic and author taps
     * navigate but never reach the "feeds:uv" call.
     */
    fun navigateTo(type: Int) {
        when (type) {
            // 文章
            1 -> {
                val article: JSONObject? = data.getJSONObject("article")
                if (article != null) {
                    // A missing uri key becomes an empty string, and then nothing opens and
                    // nothing is reported.
                    val uri = if (article.containsKey("uri")) article.getString("uri") else ""
                    if (!TextUtils.isEmpty(uri)) {
                        openArticle(uri, 26, article.getLongValue("id"))
                        a("feeds:uv", data)
                    }
                }
            }
            // talk
            2 -> {
                val talk = data.getJSONObject("talk")
                if (talk != null) {
                    val uri = if (talk.containsKey("uri")) talk.getString("uri") else ""
                    if (!TextUtils.isEmpty(uri)) {
                        openUri(talk.getString("uri"))
                        a("feeds:uv", data)
                    }
                }
            }
            // 圈子
            21 -> {
                val circle = data.getJSONObject("circle")
                if (circle != null) {
                    // fastjson getIntValue yields 0 for a missing id, so the URI still opens with
                    // circle_id=0.
                    openUri("meipian://circle/detail?circle_id=" + circle.getIntValue("id"))
                }
            }
            // 专题
            31 -> {
                val topic = data.getJSONObject("collection")
                if (topic != null) {
                    openUri("meipian://topic/detail?topic_id=" + topic.getIntValue("id"))
                }
            }
            // 作者
            11 -> {
                val author = data.getJSONObject("author")
                if (author != null) {
                    val uri = if (author.containsKey("uri")) author.getString("uri") else ""
                    if (!TextUtils.isEmpty(uri)) {
                        openUri(uri)
                    } else {
                        // Without a uri, the author column is opened by id instead.
                        openUri("meipian://user/column?author_id=" + author.getIntValue("id"))
                    }
                }
            }
            // 视频
            6 -> {
                val video = data.getJSONObject("video")
                if (video != null) {
                    val uri = SafeJsonGetters.a(video, "uri", true)
                    if (!TextUtils.isEmpty(uri)) {
                        // Detail links go through the router with the cover and play address.
                        // Pager links get list_id appended after '&', so that uri is expected to
                        // already carry a query.
                        if (uri.contains("/videos/detail")) {
                            // 视频详情，带上封面和播放地址
                            RouterWrapper.buildPostcard(uri)?.withString("cover_url", SafeJsonGetters.a(video, "cover_url", true))
                                    ?.withString("url", SafeJsonGetters.a(video, "url", true))
                                    ?.navigation()

                        } else if (uri.contains("/videos/pager")) {
                            // 视频列表，附加 list_id
                            openUri(uri + "&list_id=" + SafeJsonGetters.a(video, "list_id", true))
                        } else {
                            openUri(uri)
                        }
                    }

                    // Reported whenever the video object exists, even if its uri was empty and
                    // nothing opened.
                    a("feeds:uv", data)
                }
            }
            // 视频播放
            5 -> {
                val video = data.getJSONObject("video")
                if (video != null) {
                    val id = video.getIntValue("id")
                    // The player route is built from the id alone; the video's uri is not read for
                    // this type.
                    openUri("meipian://videos/player?video_id=$id")
                    a("feeds:uv", data)
                }
            }
            // 仅上报 uv
            3 -> {
                a("feeds:uv", data)
            }
        }
    }
}
