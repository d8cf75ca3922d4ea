package com.eltator.ivwen.mpmine.friend.search

import android.view.View
import com.eltator.ivwen.service.FollowService
import com.umeng.apm.monitor.RecommendedFriend

/**
 * The refuse button of a recommended user's row: tells the server the user turned the recommendation down and
 * takes the row out of the list.
 */
class RecommendFriendClickListener(private val injector: RecommendFriendInjector, private val data: RecommendedFriend) : View.OnClickListener {
    override fun onClick(v: View?) {
        FollowService.reportRefuse(data.user_id, 9, "", null)
        val activity = injector.activity
        activity.items.remove(data)
        NewFindFriendsActivity.getAdapter(activity).updateData(activity.items)
    }
}
