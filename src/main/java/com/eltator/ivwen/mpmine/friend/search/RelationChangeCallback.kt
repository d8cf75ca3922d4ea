/*
 * Handles a relation change from the follow button: it stores the new relation type on the
 * RecommendedFriend, then refreshes the activity's whole adapter so the row rebinds.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.OneArgFunction

class RelationChangeCallback(
        private val injector: RecommendFriendInjector,
        private val data: RecommendedFriend
) : OneArgFunction<Int, Unit> {

    override fun invoke(it: Int) = updateRelationType(it)

    fun updateRelationType(relationType: Int) {
        data.relation_type = relationType
        NewFindFriendsActivity.getAdapter(injector.activity).notifyDataSetChanged()
    }

}
