/*
 * Handles a tap that dismisses a recommended user. It drops the sender item from the adapter's
 * contacts and from the shown list, and it reports the refusal through FollowService with the
 * adapter's source type and page id. It then asks the top controller to refresh the list.
 */
package com.eltator.mpui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.service.FollowService
import com.umeng.apm.monitor.SafeJsonGetters

class UnfollowClickListener(private val binder: RecommendDeleteBinder) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        (binder.parent.parent.recommendView.adapter as MPRecommendUserController.ContactListAdapter).params.contacts.remove(binder.sender)
        (binder.parent.parent.recommendView.adapter as MPRecommendUserController.ContactListAdapter).removeItem(binder.sender as JSONObject)
        (binder.parent.parent.recommendView.adapter as MPRecommendUserController.ContactListAdapter).params.apply {
            val jsonObject: JSONObject? = (binder.sender as? JSONObject)
            FollowService.reportRefuse(jsonObject?.let { SafeJsonGetters.c(it, "user_id", true) } ?: 0, this.sourceType, this.pageId, this.buildParams(binder.sender as JSONObject))
        }

        // post runs the refresh on a later pass of the main thread's message queue, after this
        // click handler has returned.
        binder.parent.parent.recommendView.recyclerView.post {
            binder.parent
                .parent
                .parent
                .parent
                .parent
                .controller
                .refreshList()
        }
    }
}
