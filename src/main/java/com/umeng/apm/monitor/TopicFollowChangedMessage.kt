package com.umeng.apm.monitor

/**
 * EventBus event posted when the user followed or unfollowed a topic: its id ([a]) and the new
 * follow state ([b], 1 followed, 0 not).
 */
class TopicFollowChangedMessage(private val collectionId: Int, private val followState: Int) {
    fun a(): Int = collectionId
    fun b(): Int = followState
}
