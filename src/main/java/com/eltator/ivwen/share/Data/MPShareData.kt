package com.eltator.ivwen.share.Data

import com.alibaba.fastjson.JSONObject

/**
 * One thing to share: its title, description, picture (a URL or a local path), address, extra
 * data (mini-program id and path, type, ...), kind ("link", "image" ...) and the medium it goes to
 * ("wechat", "wechatmina", "timeline", "qq", "qzone", "weibo", "dingding", "wxwork", "copy",
 * "other"). Missing values read as empty.
 */
class MPShareData(
    title: String?,
    description: String?,
    pic: String?,
    url: String?,
    ext: JSONObject?,
    type: String?,
    medium: String?
) {
    var title: String = title ?: ""
    var description: String = description ?: ""
    var pic: String = pic ?: ""
    var url: String = url ?: ""
    var ext: JSONObject = ext ?: JSONObject()
    var type: String = type ?: "link"
    var medium: String = medium ?: ""

    override fun toString(): String = "MPShareData(medium=$medium, type=$type, title=$title, url=$url)"
}

/** The same share data under the name some screens use. */
typealias ShareData = MPShareData

/** A share target of the older share sheets (icon and name), as ShareItem. */
typealias MPShareItem = ShareItem
