package com.eltator.ivwen.mine

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AccountPrefs
import io.reactivex.functions.Consumer

/**
 * Keeps the profile that user/author-info answered for the signed-in user [userId] in the stored
 * account, where the "me" page reads it. An answer for another user (the account switched while
 * the request ran) is dropped.
 */
class UserInfoSuccess(private val userId: String) : Consumer<JSONObject> {
    override fun accept(data: JSONObject) {
        val prefs = AccountPrefs.getInstance()
        if (userId != prefs.userIdOrDefault) return
        val author = data.getJSONObject("author") ?: data
        author.getString("nickname")?.let { prefs.setDisplayName(it) }
        author.getString("head_img_url")?.let { prefs.setHeadImgUrl(it) }
        author.getString("bedge_img_url")?.let { prefs.setBedgeImgUrl(it) }
        author.getString("head_attach_img")?.let { prefs.setHeadAttachImg(it) }
        author.getString("signature")?.let { prefs.setSignature(it) }
        author.getString("cover_img_url")?.let { prefs.setMineColumnCover(it) }
        if (author.containsKey("gender")) prefs.setGender(author.getIntValue("gender"))
        if (author.containsKey("follow_count")) prefs.setFollowCount(author.getIntValue("follow_count"))
        if (author.containsKey("follower_count")) prefs.setFollowerCount(author.getIntValue("follower_count"))
        if (author.containsKey("visit_count")) prefs.setMineVisitCount(author.getIntValue("visit_count"))
        if (author.containsKey("favorite_count")) prefs.setMineFavoriteCount(author.getIntValue("favorite_count"))
        if (author.containsKey("praised_works_count")) prefs.setMinePraisedWorksCount(author.getIntValue("praised_works_count"))
        if (author.containsKey("daily_visitor_count")) prefs.setMineDailyVisitorCount(author.getIntValue("daily_visitor_count"))
        author.getString("column_visited_history_uri")?.let { prefs.setMineColumnVisitedHistoryUri(it) }
        author.getJSONArray("labels")?.let { prefs.setMineColumnLabels(it.toJSONString()) }
        author.getJSONArray("ad_labels")?.let { prefs.setMineColumnAdLabels(it.toJSONString()) }
        author.getJSONObject("qualification")?.let { prefs.setMineQualification(it.toJSONString()) }
        val stats = author.getJSONObject("stats")
        if (stats != null) {
            stats.getString("mpworks_visit_count")?.let { prefs.setMineTotalMpWorksVisitCount(it) }
            stats.getString("short_content_visit_count")?.let { prefs.setMineTotalShortContentVisitCount(it) }
            stats.getString("praise_count")?.let { prefs.setMineTotalPraiseCount(it) }
        }
        MPUserService.infoCompleted = true
    }
}
