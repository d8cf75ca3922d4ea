package com.eltator.ivwen.share.Data

/** The media a share can go to, with the medium key each one has in MPShareData. */
enum class ShareMedia(val key: String) {
    WECHAT("wechat"),
    WECHAT_MINI("wechatmina"),
    TIMELINE("timeline"),
    QQ("qq"),
    QZONE("qzone"),
    WEIBO("weibo"),
    DINGDING("dingding"),
    WXWORK("wxwork"),
    COPY("copy"),
    OTHER("other");

    companion object {
        @JvmStatic
        fun of(key: String?): ShareMedia? = values().firstOrNull { it.key == key }
    }
}
