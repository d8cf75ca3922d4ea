/*
 * Maps a RecommendedFriend to its user_id, which may be null, as an RxFunction.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.RxFunction

object UserIdMapper : RxFunction<RecommendedFriend, Int?> {
    override fun apply(it: RecommendedFriend) = getUserId(it)

    fun getUserId(it: RecommendedFriend) = it.user_id
}
