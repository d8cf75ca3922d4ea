package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject

/** Takes the ad card [unionid] out of the feed (a dislike or a report of it) and draws the feed again. */
fun FeedModel.pingolinClearById(unionid: String) {
    feeds().removeAll { (it as? JSONObject)?.getString("unionid") == unionid }
    notifyChanged()
}

/** Takes every ad card (one that has "ad_p") out of the feed and draws it again. */
fun FeedModel.clearAllAd() {
    feeds().removeAll { (it as? JSONObject)?.containsKey("ad_p") == true }
    notifyChanged()
}
