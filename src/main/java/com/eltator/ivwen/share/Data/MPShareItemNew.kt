package com.eltator.ivwen.share.Data

/**
 * A share target of the share sheet: its medium key ("wechat", "timeline", "qq" ...), its name,
 * an icon URL (empty for none) and the bundled icon shown when there is no URL. Two items are
 * equal when all four are.
 */
data class MPShareItemNew(val key: String, val name: String, val icon: String, val res: Int)
