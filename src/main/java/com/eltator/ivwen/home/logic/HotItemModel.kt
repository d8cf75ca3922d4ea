/*
 * Backs one hot feed item. navigateTo picks a section of data by a type code and opens a
 * destination built from that section. Picture sizes are computed once at construction from the
 * screen width, for layouts with one picture or three. itemReaded marks data as read, then sends
 * the same event key as load. data is lateinit, so it must be assigned before itemReaded or
 * navigateTo runs.
 */
package com.eltator.ivwen.home.logic

import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.NotifyingViewModel

class HotItemModel constructor(private val parent: AbstractViewModel) : AbstractViewModel() {

    private var height1Pic: Int = 0
    val width3Pic: Float
    val height3Pic: Int


    lateinit var data: JSONObject

    init {
        // Single picture keeps a 16:9 frame; three pictures share the row at a 3:2 ratio.
        height1Pic = ((DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()) - DensityUtils.dp2px(30f, MPApplication.Companion.getInstance())) * 9 / 16).toInt()
        // The three pictures split the screen width minus 36dp. On a 1080px screen where 36dp is
        // 108px, each picture is 324px wide and height3Pic is 216px.
        width3Pic = ((DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()) - DensityUtils.dp2px(36f, MPApplication.Companion.getInstance())) / 3).toFloat()
        height3Pic = (width3Pic * 2 / 3).toInt()
    }

    public override fun load() {
        NotifyingViewModel.a(this, "hot:item:load")
    }

    public fun itemReaded() {
        // Changes the data object in place before the notification, so the flag is already set
        // when the event is sent.
        data["readed"] = true
        NotifyingViewModel.a(this, "hot:item:load")
    }

    public fun navigateTo(type: Int) {
        // Codes not listed, such as 4, do nothing.
        when (type) {
            1 -> {
                val article = data.getJSONObject("article")
                if (article != null) {
                    var uri = ""
                    if (article.containsKey("uri")) {
                        uri = article.getString("uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        // The feeds:uv call runs only after a non-empty article uri has been
                        // opened.
                        openArticle(uri, 26, article.getLongValue("id"))
                        a("feeds:uv", data)
                    }
                }
            }
            2 -> {
                // This local data shadows the property, so the calls below need this.data to pass
                // the whole item rather than the talk section.
                val data = data.getJSONObject("talk")
                if (data != null) {
                    var uri = ""
                    if (data.containsKey("uri")) {
                        uri = data.getString("uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        uri = data.getString("uri")
                        openUri(uri)
                        a("feeds:uv", this.data)
                    }
                }
            }
            // Type 3 opens nothing; it only passes the item on.
            3 ->
                a("feeds:uv", this.data)
            //视频
            5 -> {
                val video = data.getJSONObject("video")
                if (video != null) {
                    // fastjson's getIntValue yields 0 for a missing id, so the link still opens
                    // with video_id=0.
                    val url = "meipian://videos/player?video_id=" + video.getIntValue("id")
                    openUri(url)
                    a("feeds:uv", data)
                }
            }
            6 -> {
                val video = this.data.getJSONObject("video")
                if (video != null) {
                    var uri = SafeJsonGetters.a(video, "uri", true)
                    if (!TextUtils.isEmpty(uri)) {
                        // The !! cannot fail here, because TextUtils.isEmpty returns true for
                        // null.
                        if (uri!!.contains("/videos/detail")) {
                            // Detail links go through a router postcard carrying cover_url and
                            // url. If buildPostcard returns null, nothing is opened.
                            var postcard: Postcard? = RouterWrapper.buildPostcard(uri)
                            postcard?.withString("cover_url", SafeJsonGetters.a(video, "cover_url", true))
                            postcard?.withString("url", SafeJsonGetters.a(video, "url", true))
                            postcard?.navigation()
                        } else if (uri.contains("/videos/pager")) {
                            // The pager uri is extended with an ampersand, for example
                            // ...videos/pager?p=1 becomes ...videos/pager?p=1&list_id=7.
                            uri = uri + "&list_id=" + SafeJsonGetters.a(video, "list_id", true)
                            openUri(uri)
                        } else {
                            openUri(uri)
                        }
                    }
                    // This runs whenever video exists, even when uri was empty and nothing was
                    // opened.
                    a("feeds:uv", data)
                }

            }
            11 -> {
                val user = data.getJSONObject("author")
                if (user != null) {
                    var uri = ""
                    if (user.containsKey("uri")) {
                        uri = user.getString("uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        openUri(uri)
                    } else {
                        uri = "meipian://user/column?author_id=" + user.getIntValue("id")
                        openUri(uri)
                    }
                }
            }
            // The circle and collection types build their links from id only and, like type 11,
            // never send feeds:uv.
            21 -> {
                val circle = data.getJSONObject("circle")
                if (circle != null) {
                    val uri = "meipian://circle/detail?circle_id=" + circle.getIntValue("id")
                    openUri(uri)
                }
            }
            31 -> {
                val collection = data.getJSONObject("collection")
                if (collection != null) {
                    val uri = "meipian://topic/detail?topic_id=" + collection.getIntValue("id")
                    openUri(uri)
                }
            }
        }
    }
}
