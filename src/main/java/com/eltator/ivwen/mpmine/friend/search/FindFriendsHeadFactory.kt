/*
 * Implements bpi by building a new FindFriendsHead on every invoke call, never reusing one.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.bpi

object FindFriendsHeadFactory : bpi<FindFriendsHead> {
    override fun invoke() = createHeader()

    fun createHeader(): FindFriendsHead {
        return FindFriendsHead()
    }

}
