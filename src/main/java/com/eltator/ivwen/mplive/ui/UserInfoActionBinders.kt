package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.aop.LoginAspect
import com.umeng.apm.monitor.AccountPrefs

// The entries of a user's card in the live room (UserInfoBuilder): what shows depends on whose card it is.

private fun UserInfoBuilder.isSelf() = controller.user.getString("user_id") == AccountPrefs.getInstance().getUserIdOrDefault()

private fun UserInfoBuilder.canManage() = controller.roomInfo.getRoomModel().isAnchor() && !isSelf()

private fun shownIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

/** The guardian badge, for a guardian of the room. */
class KeeperBinder(private val builder: UserInfoBuilder) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(builder.controller.user.getBooleanValue("is_guardian"))
    }
}

/** The manage entry: the anchor's, on another user's card. */
class ManageBinder(private val builder: UserInfoBuilder, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(builder.canManage())
    }
}

/** The report entry, on another user's card; it runs once signed in (login type 41). */
class ReportBinder(private val builder: UserInfoBuilder, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(!builder.isSelf())
        v.setOnClickListener {
            LoginAspect.advise(builder.controller, "onClickReport", { ActivityAroundClosureA(it) }, mpView.getActivity() as Activity)
        }
    }
}

/** The line between the manage and the report entries, when both show. */
class UserLineBinder(private val builder: UserInfoBuilder) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(builder.canManage())
    }
}

/** The actions (follow, chat, mention, column): not on one's own card. */
class ActionsBinder(private val builder: UserInfoBuilder) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(!builder.isSelf())
    }
}

/** The chat entry; it runs once signed in (login type 41). */
class Action2Binder(private val builder: UserInfoBuilder, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(v: View) {
        v.setOnClickListener {
            LoginAspect.advise(builder.controller, "onClickChat", { ActivityAroundClosureB(it) }, mpView.getActivity() as Activity)
        }
    }
}

/** The mention entry: only while the live is on (not in a playback). */
class Action3Binder(private val builder: UserInfoBuilder) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(!builder.controller.roomInfo.getRoomModel().isPlayback())
    }
}

/** The line before the mention entry, shown with it. */
class Action3LineBinder(private val builder: UserInfoBuilder) : (View) -> Unit {
    override fun invoke(v: View) {
        v.visibility = shownIf(!builder.controller.roomInfo.getRoomModel().isPlayback())
    }
}
