/*
 * Sets a text view to the current user's nickname, taken from the user controller each time it is
 * invoked, so a later call picks up a changed user.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.OneArgFunction

class NicknameBinder(
        private val controller: MPLiveRoomInfoController
) : OneArgFunction<TextView, Unit> {

    override fun invoke(nicknameTextView: TextView) {
        bindNickname(nicknameTextView)
    }

    private fun bindNickname(nicknameTextView: TextView) {
        nicknameTextView.text = SafeJsonGetters.a(controller.userController().user(), "nickname", true)
    }
}
