package com.umeng.apm.monitor

/**
 * EventBus event posted after a follower was removed; [fansId] is the removed user's id.
 */
class FansRemovedEvent(val fansId: String)
