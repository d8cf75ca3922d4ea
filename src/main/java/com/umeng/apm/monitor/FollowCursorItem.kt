package com.umeng.apm.monitor

/**
 * A followed user of the follow list; [id] is the paging cursor of the next page.
 */
open class FollowCursorItem {
    var id: Int? = null
}
