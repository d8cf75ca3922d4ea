/*
 * Given a user JSON, refreshes the follow controls. The action bar's right text container gets its
 * visibility, its progress bar is hidden, and its label gets the subscribe text. The layout's
 * v_follow_add button is then updated. All four views read the same user object, so they reflect
 * one snapshot.
 */
package com.eltator.ivwen.mpmine.main.other

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mpmine.R

internal class FollowButtonStyleBinder(
    private val host: MineFragmentHost,
    private val layout: MPLayout,
    private val actionbar: ActionBarController
) : (JSONObject) -> Unit {

    override operator fun invoke(p1: JSONObject) {
        updateFollowButtonStyle(p1)
    }

    fun updateFollowButtonStyle(user: com.alibaba.fastjson.JSONObject) {
        actionbar.withView(
            R.id.ui_actionbar_btn_right_txt,
            FollowVisibilityBinder(host, user)
        )

        actionbar.withView(R.id.ui_actionbar_btn_right_pb, HideViewAction.hideAction)

        actionbar.withView(
            R.id.ui_actionbar_btn_right_txt_txt,
            SubscribeTextBinder(user)
        )


        layout.applyToView(
            R.id.v_follow_add, FollowButtonBinder(host, user)
        )
    }
}
