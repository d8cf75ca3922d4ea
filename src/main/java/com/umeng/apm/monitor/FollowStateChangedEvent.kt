package com.umeng.apm.monitor

/** Posted when the user (un)followed an author: the new state, the work's mask_id if any, the author. */
class FollowStateChangedEvent(val isFollow: Boolean, val maskId: String, val authorId: String)
