/*
 * Wraps one recommended news entry's JSON together with its position, source key map and last-item
 * flag. Title, source, group id and first cover image are taken lazily from detailInfo and cached
 * in private fields. Mutable exposure flags and a timestamp are kept for callers.
 */
package com.eltator.ivwen.home.news.detail.binder

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.a

class DetailRecommendItem(val detailInfo: JSONObject,
                          val index: Int,
                          var sourceKeyMap: JSONObject,
                          val lastIndex: Boolean) {
    private var title: String = ""
    /**
     * These start as false, false and 0 and are only changed by callers; this class never reads
     * them.
     */
    var exposureNews: Boolean = false
    var exposureUmeng: Boolean = false
    var exposureTimestamp: Long = 0
    private var coverImageList: JSONArray = JSONArray()
    private var coverImage: String = ""
    private var shareUrl: String = ""
    private var groupId: String = ""
    private var source: String = ""

    fun getTitle(): String {
        // An empty string counts as not cached. A lookup that returns "" is therefore repeated on
        // every call.
        if (title.isNotEmpty()) {
            return title
        }
        title = detailInfo.a("title", true, "测试")
        return title
    }

    fun getSource(): String {
        if (source.isNotEmpty()) {
            return source
        }
        source = detailInfo.a("source", true, "")
        return source
    }

    fun getGroupId(): String {
        if (groupId.isNotEmpty()) {
            return groupId
        }
        groupId = detailInfo.a("group_id", true)
        return groupId
    }

    val coverImageFirst: String
        get() {
            if (coverImage.isNotEmpty()) {
                return coverImage
            }
            // The whole list is re-read whenever coverImage is still empty. The url is taken only
            // if the first element is a JSONObject; otherwise "" is returned.
            coverImageList = detailInfo.a("cover_image_list", true, JSONArray())
            if (coverImageList.isNotEmpty()) {
                val obj = coverImageList[0]
                if (obj is JSONObject) {
                    coverImage = obj.a("url", true)
                }
            }
            return coverImage
        }
}
