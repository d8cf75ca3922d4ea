/*
 * Binds a recommended user's follow button from the JSON item in sender. The background follows
 * relation_type. A click calls MPRecommendUserController.followWithActivity with a callback that
 * disables the button, scrolls the item into full view, swaps the row's follow text for its
 * progress bar through doUpdate, and reports the click through the adapter's params. The list,
 * controller and activity are all reached through the parent chain.
 */
package com.eltator.mpui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.SafeJsonGetters

class FollowButtonBinder(private val parent: RecommendItemUpdater, private val doUpdate: MPView, private val sender: Any?) : (View) -> Unit {
    override fun invoke(view: View) {
        val type = (sender as JSONObject).getIntValue("relation_type")
        // Relation types 1 and 2 get the disabled-look background; any other value, including a
        // missing key that getIntValue reads as 0, gets the action background.
        if (type == 2 || type == 1) {
            view.setBackgroundResource(R.drawable.mp_button_disable_bg)
        } else {
            view.setBackgroundResource(R.drawable.ui_mvvm_actionbar_area_actionbtn_bg)
        }

        // Disabled while a follow is under way; the rebind that its answer brings enables it again.
        view.isEnabled = true
        view.setOnClickListener {
            MPRecommendUserController.followWithActivity(parent.parent.parent.parent.parent.controller, parent.parent.parent.parent.parent.activity as Activity?) {
                view.isEnabled = false
                val recyclerView = parent.parent.recommendView.recyclerView
                val list = (parent.parent.recommendView.adapter as MPRecommendUserController.ContactListAdapter).items
                val index = list.indexOf(sender)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Scrolls only when the item sits at or past the last fully visible row and rows
                // remain beyond it: with 10 items and row 3 last fully visible, tapping row 3
                // scrolls, but row 2 does not.
                if (index >= layoutManager.findLastCompletelyVisibleItemPosition() && list.size-1 > layoutManager.findLastCompletelyVisibleItemPosition()) {
                    recyclerView.smoothScrollToPosition(index)
                }

                doUpdate.withView(R.id.mp_recommand_user_item_follow_txt) { v: TextView ->
                    v.visibility = View.GONE
                }
                doUpdate.withView(R.id.mp_recommand_user_item_follow_pb) { v: View ->
                    v.visibility = View.VISIBLE
                }

                (parent.parent.recommendView.adapter as MPRecommendUserController.ContactListAdapter)
                        .run {
                            val params = this.params
                            val event = params.buildParams(sender as JSONObject)
                            event["item_type"] = "16"
                            event["item_id"] = SafeJsonGetters.a(sender, "user_id", true)
                            params.report(sender, event)
                        }

            }
        }

    }
}
