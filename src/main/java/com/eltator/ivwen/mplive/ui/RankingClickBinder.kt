/*
 * Makes a view open the spending ranking page when clicked. It routes to the in-app web page at
 * "/live/jsbridge" with no title bar and builds the page URL from the environment host and the
 * user's "user_id".
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.OneArgFunction

class RankingClickBinder(
    private val controller: MPLiveRoomInfoController,
    private val mpView: MPView
) : OneArgFunction<View, Unit> {

    override fun invoke(anchorView: View) {
        bindRankingClick(anchorView)
    }

    private fun bindRankingClick(anchorView: View) {
        anchorView.setOnClickListener {
            // The URL is built inside the click handler, so each click uses the host and user
            // current at that moment. The safe call skips navigation if the chain yields null.
            ARouter.getInstance()
                    .build("/live/jsbridge")
                    .withString("url", "https://" + AppEnvironment.info.host() + "/live/ranking/expense?room_id=" + SafeJsonGetters.a(controller.userController().user(), "user_id", true))
                    .withBoolean("no_title", true)
                    ?.navigation(mpView.getActivity())
        }
    }
}
