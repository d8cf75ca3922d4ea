package com.eltator.ivwen.mplive.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.umeng.apm.monitor.AccountSpUtils

// The room info's buttons as LiveRoomInfoBuildAction binds them: gift, share, music and its bar, the function button
// and its dot, the gift layers and combo, the keeper (守护).

/** The gift button opens the gift giving for the anchor. */
internal class GiftClickHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val anchor = action.controller.model.anchorInfo()
        ARouter.getInstance().build("/user/giftgiving")
            .withString("given_obj_id", action.controller.model.liveInfo().getString("id"))
            .withString("given_author_id", anchor.getString("user_id"))
            .withString("given_author_name", anchor.getString("nickname"))
            .withString("given_author_avatar", anchor.getString("head_img_url"))
            .navigation(mpView.hostActivity)
    }
}

/** The share button opens the share board with the live's title and the anchor. */
internal class ShareClickHandler(private val action: LiveRoomInfoBuildAction) : View.OnClickListener {
    override fun onClick(v: View?) {
        val model = action.controller.model
        MPShareViewNew.newInstance(model.liveInfo().getString("title"), model.anchorInfo().getString("nickname"), null,
            model.anchorInfo().getString("head_img_url"), "link", null)
            .show(action.controller.getActivity().supportFragmentManager, "share")
    }
}

/** The layer the gifts' messages show in (showGiftMessage adds them). */
internal class GiftHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (ViewGroup) -> Unit {
    override fun invoke(layer: ViewGroup) {}
}

/** The layer the gifts' effects play in; the room's property handler stops them when the screen goes. */
internal class GiftAnimHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (ViewGroup) -> Unit {
    override fun invoke(layer: ViewGroup) {}
}

/** The gift combo waits hidden, with no count, until a gift is given again. */
internal class GiftComboHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView,
                                private val comboText: View) : (View) -> Unit {
    override fun invoke(combo: View) {
        combo.visibility = View.GONE
        (comboText as TextView).text = ""
    }
}

/** The anchor's music button opens the live music screen. */
internal class MusicHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(music: View) {
        music.visibility = if (action.controller.model.isAnchor()) View.VISIBLE else View.GONE
        music.setOnClickListener {
            ARouter.getInstance().build("/live/music").withBundle("music_info", Bundle()).navigation(mpView.hostActivity)
        }
    }
}

/** The music bar's state button pauses the room's piece, or resumes it. */
internal class MusicPlayClickHandler(private val action: LiveRoomInfoBuildAction) : View.OnClickListener {
    override fun onClick(v: View?) {
        val player = action.controller.model.player()
        val music = player.currentJson() ?: return
        if (music.getBooleanValue("playing")) {
            music["playing"] = false
            player.pause(music)
        } else {
            music["playing"] = true
            player.resume(music)
        }
    }
}

/** The music bar's close stops the room's piece. */
internal class MusicCloseHandler(private val action: LiveRoomInfoBuildAction) : View.OnClickListener {
    override fun onClick(v: View?) {
        val player = action.controller.model.player()
        player.currentJson()?.let { player.stop(it) }
        action.controller.musicControls.views.musicPlayer.visibility = View.GONE
    }
}

/** A replay's play button starts or stops the replay (the preview answers with setPlaybackStreamPause/Resume). */
internal class PlayerClickLambda(private val handler: MPLiveRoomInfoPropertyHandler) : (View) -> Unit {
    override fun invoke(play: View) {
        play.setOnClickListener { handler.outer.controller.model.sendEvent("MPLiveModel:event:startOrStopPlaybackStream") }
    }
}

/** The anchor's function button opens the "more" sheet. */
internal class FuncHandler(private val action: LiveRoomInfoBuildAction) : (View) -> Unit {
    override fun invoke(func: View) {
        func.visibility = if (action.controller.model.isAnchor()) View.VISIBLE else View.GONE
        func.setOnClickListener { action.controller.moreMenu.show() }
    }
}

internal class FuncDotHandler(private val action: LiveRoomInfoBuildAction) : (View) -> Unit {
    override fun invoke(dot: View) {
        action.controller.funcDot = dot
        action.controller.refresh()
    }
}

/** The keeper entry opens the room's guard page; its dot goes once it was opened. */
internal class KeeperClickHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.controller.keeperPanel.dot.visibility = View.GONE
        AccountSpUtils.getInstance().setBoolean(AccountSpUtils.getInstance().userIdOrDefault + "live_room_info_keeper_dot", true)
        action.controller.openGuardPage(mpView.hostActivity)
    }
}
