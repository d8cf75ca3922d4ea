package com.umeng.apm.monitor

/** Posted after the user followed someone, so the follow lists refresh. */
class FollowAddMessage
