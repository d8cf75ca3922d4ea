package com.umeng.apm.monitor

/** Posted when the user (un)followed a topic: its id and is_follow (1 following, 0 not). */
class FollowStateRefresh(val id: Int, val isFollow: Int)
