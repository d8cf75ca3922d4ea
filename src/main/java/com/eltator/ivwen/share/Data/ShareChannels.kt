package com.eltator.ivwen.share.Data

/** Medium keys of the share targets that are not shown by default. */
object ShareChannels {
    const val dingding = "dingding"
    const val wxwork = "wxwork"
}
