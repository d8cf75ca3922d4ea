package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.bct

/**
 * A click on a follow button of the author page follows the author, or unfollows one already
 * followed; the header shows the button loading until the model answers. On the user's own page
 * the button reads "找好友" and opens the find-friends page, as the mine page's button does.
 */
internal class FollowClickBinder(private val handler: MineAuthorEventHandler, private val ui: MPLayout, private val user: JSONObject) : (View) -> Unit {
    override fun invoke(button: View) {
        button.setOnClickListener {
            if (TextUtils.equals(bct.a().i(), handler.host.author.model.authorId)) {
                ARouter.getInstance().build("/friend/home").withString("__path__", "find_friend_rcmd_interest").navigation()
                return@setOnClickListener
            }
            val follow = !user.getBooleanValue("followed")
            if (handler.host.view.doFollow(follow, "16-002")) {
                ui.withView(R.id.v_follow_add, ButtonLoadingOnBinder)
            }
        }
    }
}
