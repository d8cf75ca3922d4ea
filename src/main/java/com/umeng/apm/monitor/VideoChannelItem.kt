package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.FormatUtils

/**
 * One video of a video channel list: its data and its index in the list. The praise state starts
 * from the data's is_praised and praise_count and is then kept here as the user taps.
 */
class VideoChannelItem(val data: JSONObject, val index: Int) {
    /** Set once the card has been reported as seen. */
    var expsured = false

    var isPraised: Boolean = data.getIntValue("is_praised") == 1 || data.getBooleanValue("praised")
    var praisedCount: Int = data.getIntValue("praise_count")

    val praisedCountString: String
        get() = FormatUtils.formatCount(praisedCount)
}
