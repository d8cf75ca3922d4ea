package com.eltator.ivwen.mpmine.main.other

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * A click on a follow button of the author page follows the author, or unfollows one already
 * followed; the header shows the button loading until the model answers.
 */
internal class FollowClickBinder(private val handler: MineAuthorEventHandler, private val ui: MPLayout, private val user: JSONObject) : (View) -> Unit {
    override fun invoke(button: View) {
        button.setOnClickListener {
            val follow = !user.getBooleanValue("followed")
            if (handler.host.view.doFollow(follow, "16-002")) {
                ui.withView(R.id.v_follow_add, ButtonLoadingOnBinder)
            }
        }
    }
}
