package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.TextView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

// The room info's top row as LiveRoomInfoBuildAction binds it: the anchor (face, name, room number, follow), the
// tip (its hot rank) and the close button.

/** A tap on the anchor's row opens the anchor's card. */
internal class UserClickHandler(private val action: LiveRoomInfoBuildAction) : (View) -> Unit {
    override fun invoke(view: View) {
        view.setOnClickListener { MPLiveRoomInfoController.openUserInfo(action.controller, action.controller.model.anchorInfo()) }
    }
}

internal class UserFaceHandler(private val action: LiveRoomInfoBuildAction) : (MPDraweeView) -> Unit {
    override fun invoke(face: MPDraweeView) {
        face.setImageUrl(action.controller.model.anchorInfo().getString("head_img_url"))
    }
}

internal class UserNicknameHandler(private val action: LiveRoomInfoBuildAction) : (TextView) -> Unit {
    override fun invoke(nickname: TextView) = NicknameBinder(action.controller)(nickname)
}

internal class RoomIdHandler(private val action: LiveRoomInfoBuildAction) : (TextView) -> Unit {
    override fun invoke(roomId: TextView) = RoomNumberBinder(action.controller)(roomId)
}

/** 关注 shows to a viewer who doesn't follow the anchor (subscribe_type 1 or 2 is following); a tap follows. */
internal class UserFollowHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(follow: View) {
        val anchor = action.controller.model.anchorInfo()
        follow.visibility = if (action.controller.model.isAnchor() || anchor.getIntValue("subscribe_type") in 1..2) View.GONE else View.VISIBLE
        follow.setOnClickListener {
            action.controller.doFollow(mpView.hostActivity, anchor, {
                anchor["subscribe_type"] = 1
                follow.visibility = View.GONE
            }, {})
        }
    }
}

/** The tip (coins, viewers, hot rank) opens the room's ranking. */
internal class TipClickHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(tip: View) = RankingClickBinder(action.controller, mpView)(tip)
}

/** The close button leaves the room as the back key does. */
internal class CloseHandler(private val mpView: MPView) : (View) -> Unit {
    override fun invoke(close: View) {
        close.setOnClickListener { mpView.hostActivity.onBackPressed() }
    }
}
