/*
 * Turns a short content's stored media JSON text into what the app needs: a video flag, a cover
 * string, a display media array, and a local timeline entry for a post still being published. Each
 * reader parses the media text again and decides video versus image from the first element alone.
 * getPublishShortContentCollection builds the nested entry with work_info, author, collection and
 * optional share objects, and getPublishShortContent reuses it and lifts work_info's fields to the
 * top level.
 */
package com.eltator.ivwen.mpworks

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.ShortContentEntity
import com.umeng.apm.monitor.bct

class ShortContentHelper {

    companion object {
        /**
         * Returns false for null or empty media; otherwise true only when the value read for
         * "type" from the first array element is exactly "video". Later elements are never looked
         * at.
         */
        fun isVideoContent(shortContent: ShortContentEntity): Boolean {
            var isVideo = false
            if (!TextUtils.isEmpty(shortContent.media)) {
                val array = JSONObject.parseArray(shortContent.media)
                val firstM = array?.a(0, true)
                val type = firstM?.a("type", true)
                if (type == "video") {
                    isVideo = true
                }
            }
            return isVideo
        }

        /**
         * Yields an empty string when media is empty or parses to no elements. Otherwise a video's
         * first element supplies cover_img_url and any other type supplies url, so an image post's
         * cover is its first picture.
         */
        fun getShortContentCover(shortContent: ShortContentEntity): String {
            var cover = ""
            if (!TextUtils.isEmpty(shortContent.media)) {
                val array = JSONObject.parseArray(shortContent.media)
                if (array != null && array.size > 0) {
                    val firstM = array.a(0, true)
                    val type = firstM.a("type", true)
                    cover = if (type == "video") {
                        firstM.a("cover_img_url", true)
                    } else {
                        firstM.a("url", true)
                    }
                }
            }
            return cover
        }

        /**
         * A video post produces a single entry built from the first element only, even if the
         * array holds more. Any other first type makes every element an image entry carrying only
         * its url.
         */
        fun getShortContentMedia(shortContent: ShortContentEntity): JSONArray {
            val media = JSONArray()
            if (!TextUtils.isEmpty(shortContent.media)) {
                val array = JSONObject.parseArray(shortContent.media)
                if (array != null && array.size > 0) {
                    val firstM = array.a(0, true)
                    val type = firstM.a("type", true)
                    if (type == "video") {
                        media.add(JSONObject().apply {
                            put("type", "video")
                            put("url", firstM.a("url", true))
                            put("cover_img_url", firstM.a("cover_img_url", true))
                            // fastjson's getIntValue gives 0 for a missing key, so an absent
                            // duration, height or width becomes 0 rather than failing.
                            put("duration", firstM.getIntValue("duration"))
                            put("height", firstM.getIntValue("height"))
                            put("width", firstM.getIntValue("width"))
                        })
                    } else {
                        // Elements that are not JSONObject are skipped, and their own type fields
                        // are ignored, so a mixed array is all labelled img.
                        array.forEach {
                            if (it is JSONObject) {
                                val mItem = JSONObject().apply {
                                    put("type", "img")
                                    put("url", it.a("url", true))
                                }
                                media.add(mItem)
                            }
                        }
                    }
                }
            }
            return media
        }

        /**
         * Makes the same video-or-images choice as getShortContentMedia, but keeps the fuller
         * fields a publishing entry shows: image items also keep width and height and get
         * picture_shape 0. Only getPublishShortContentCollection calls it.
         */
        private fun getMediaForPublish(shortContent: ShortContentEntity): JSONArray {
            val media = JSONArray()
            if (!TextUtils.isEmpty(shortContent.media)) {
                val array = JSONObject.parseArray(shortContent.media)
                if (array != null && array.size > 0) {
                    val firstM = array.a(0, true)
                    val type = firstM.a("type", true)
                    if (type == "video") {
                        media.add(JSONObject().apply {
                            put("type", "video")
                            put("url", firstM.a("url", true))
                            put("width", firstM.getIntValue("width"))
                            put("height", firstM.getIntValue("height"))
                            put("cover_img_url", firstM.a("cover_img_url", true))
                            put("duration", firstM.getIntValue("duration"))
                        })
                    } else {
                        array.forEach {
                            if (it is JSONObject) {
                                val mItem = JSONObject().apply {
                                    put("picture_shape", 0)
                                    put("type", "img")
                                    put("url", it.a("url", true))
                                    put("width", it.getIntValue("width"))
                                    put("height", it.getIntValue("height"))
                                }
                                media.add(mItem)
                            }
                        }
                    }
                }
            }
            return media
        }

        // Same entry as the collection variant, with the work info flattened into the top level
        fun getPublishShortContent(mpWorks: ShortContentEntity, success: Boolean = false): JSONObject {
            // Top-level keys that also exist in work_info, such as id, user_id, works_type,
            // content_id and created_at, are overwritten by putAll, so created_at ends up in
            // seconds instead of milliseconds.
            val worksTimeline = getPublishShortContentCollection(mpWorks, success)
            worksTimeline.putAll(worksTimeline.a("work_info", true, JSONObject()))
            // The removals must follow putAll, because the collection key being removed is the one
            // just copied up from work_info.
            worksTimeline.remove("work_info")
            worksTimeline.remove("collection")
            return worksTimeline
        }

        // Builds a local timeline entry for a short content that is still being published
        fun getPublishShortContentCollection(mpWorks: ShortContentEntity, success: Boolean = false): JSONObject {
            // Server-side ids are all 0; the only identifiers taken from the entity are dbid,
            // mask_id and collection_id.
            val worksTimeline = JSONObject()
            val uid = bct.a().i()
            // One timestamp is read once so every created_at in the entry agrees. Top-level fields
            // keep milliseconds while work_info divides by 1000, so 1234567 ms becomes 1234 s
            // after integer division.
            val createdAt = System.currentTimeMillis()
            worksTimeline.put("id", 0)
            worksTimeline.put("user_id", uid)
            worksTimeline.put("follow_user_id", uid)
            worksTimeline.put("works_type", WorksType.ShortContent.value())
            worksTimeline.put("content_id", 0)
            worksTimeline.put("interact_type", 0)
            worksTimeline.put("interact_id", 0)
            worksTimeline.put("created_at", createdAt)
            worksTimeline.put("user_feed_created_at", createdAt)

            val workInfo = JSONObject()
            // is_publishing is always true here; success only sets is_publish_success, which
            // defaults to false.
            workInfo.put("is_publishing", true)
            workInfo.put("is_publish_success", success)
            workInfo.put("dbid", mpWorks.dbid)
            workInfo.put("id", 0)
            workInfo.put("mask_id", mpWorks.mask_id)
            workInfo.put("user_id", uid)
            // The fixed in-progress addition text appears only while mask_id is null or empty;
            // once a mask_id exists the addition is blank.
            if (TextUtils.isEmpty(mpWorks.mask_id)) {
                workInfo.put("addition", "发布中...")
            } else {
                workInfo.put("addition", "")
            }
            workInfo.put("title", "")
            workInfo.put("abstract", "")
            workInfo.put("cover_img_url", "")
            workInfo.put("is_rcmd", 0)
            workInfo.put("rcmd_meipian", 0)
            workInfo.put("is_praised", 0)
            workInfo.put("content", mpWorks.content)
            workInfo.put("url", "")
            workInfo.put("duration", 0)
            workInfo.put("media", getMediaForPublish(mpWorks))
            workInfo.put("longitude", mpWorks.longitude)
            workInfo.put("latitude", mpWorks.latitude)
            workInfo.put("province", mpWorks.province)
            workInfo.put("city", mpWorks.city)
            workInfo.put("address_title", mpWorks.address_title)
            workInfo.put("address", mpWorks.address)
            workInfo.put("content_type", 0)
            workInfo.put("content_id", 0)
            workInfo.put("width", 0)
            workInfo.put("height", 0)
            // Counters start at zero with matching string forms "0", and review_state is 1 for
            // every entry built here.
            workInfo.put("review_state", 1)
            workInfo.put("image_count", 0)
            workInfo.put("comment_count", 0)
            workInfo.put("comment_count_str", "0")
            workInfo.put("praise_count", 0)
            workInfo.put("praise_count_str", "0")
            workInfo.put("is_private", 0)
            workInfo.put("share_count", 0)
            workInfo.put("share_count_str", "0")
            workInfo.put("share_with_nickname", 0)
            workInfo.put("created_at", createdAt / 1000)
            workInfo.put("enable_comment", 1)
            workInfo.put("works_type", WorksType.ShortContent.value())
            workInfo.put("event_type", 0)
            workInfo.put("visit_count", 0)
            // detail_uri is only added when mask_id is non-empty, since the link embeds mask_id.
            if (mpWorks.mask_id.isNotEmpty()) {
                workInfo.put("detail_uri", "meipian://shortContent/detail?__locationId__=1&__path__=follow&mask_id=${mpWorks.mask_id}")
            }
            workInfo.put("is_encrypted", 0)

            val authorInfo = JSONObject()
            authorInfo.put("id", uid)
            authorInfo.put("nickname", bct.a().l())
            authorInfo.put("signature", bct.a().m())
            authorInfo.put("head_img_url", bct.a().s())
            authorInfo.put("badge_img_url", bct.a().n())
            authorInfo.put("label_img_url", bct.a().E())
            authorInfo.put("is_followed", 0)
            authorInfo.put("relation_type", 0)
            authorInfo.put("memo_name", "")
            authorInfo.put("uri", "meipian://user/column?author_id=$uid&__path__=follow")
            // member_img is chosen from memberStatus: 1 and 2 each map to a fixed image address,
            // and any other value leaves an empty string.
            val memberStatus = bct.a().M()
            authorInfo.put("member_status", memberStatus)
            authorInfo.put("member_img", when (memberStatus) {
                1 -> {
                    "https://img.static-cdn.example/app/member_expired_icon.png"
                }
                2 -> {
                    "https://assets.label-cdn.example/app/member_label@3x.png"
                }
                else -> {
                    ""
                }
            })
            authorInfo.put("head_attach_img", bct.a().t())
            authorInfo.put("badge", JSONArray())
            workInfo.put("author", authorInfo)

            val collection = JSONObject()

            // The collection object is always attached, even when the entity has no collection,
            // and its description reuses collection_name.
            collection.put("id", mpWorks.collection_id)
            collection.put("name", mpWorks.collection_name)
            collection.put("description", mpWorks.collection_name)
            collection.put("uri", "meipian://collection/detail?__path__=follow&collection_id=${mpWorks.collection_id}")
            collection.put("rcmded", 0)
            workInfo.put("collection", collection)

            // Share data embeds mask_id in its link, so it is omitted while mask_id is empty.
            // Title and app_title come from collection_name, and the cover follows
            // getShortContentCover's rule.
            if (mpWorks.mask_id.isNotEmpty()) {
                val shareInfo = JSONObject()
                shareInfo.put("share_url", "https://www.share-site.example/raise/short-content/${mpWorks.mask_id}")
                shareInfo.put("description", mpWorks.content)
                shareInfo.put("app_description", mpWorks.content)
                shareInfo.put("title", mpWorks.collection_name)

                shareInfo.put("app_title", mpWorks.collection_name)
                shareInfo.put("cover_image", getShortContentCover(mpWorks))
                workInfo.put("share", shareInfo)
            }
            // work_info is attached last, after author, collection and share have been nested into
            // it.
            worksTimeline.put("work_info", workInfo)
            return worksTimeline
        }
    }

}
