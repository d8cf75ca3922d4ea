/*
 * Builds the live room info screen when invoked with an MPView. It registers a lifecycle handler,
 * then walks the layout in a fixed order, handing groups of found views to the controller's bind
 * methods and attaching one handler object per view ID through bindEvent or setOnClickListener.
 * Each handler receives this action, which carries the controller and both adapters, and many also
 * receive the MPView. This code sets the coin, viewer count, rank and keeper texts only once, from
 * the controller's user state at build time.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.eltator.ivwen.mplive.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct

/**
 * The controller and both adapters are public properties, and each handler created below takes
 * this action as an argument.
 */
internal class LiveRoomInfoBuildAction(
    val controller: MPLiveRoomInfoController,
    val chatAdapter: MPLiveRoomInfoController.ChatAdapter,
    val viewerAdapter: MPLiveRoomInfoController.ViewerAdapter,
) : (MPView) -> Unit {
    override fun invoke(mpView: MPView) {
        buildLiveRoomInfo(mpView)
    }

    /**
     * Every findViewById result is forced with !!, so a layout lacking any of these IDs throws
     * NullPointerException and leaves the remaining bindings undone. Each listener placed on a
     * controller property comes after the bind call that received the related views, so keep that
     * order when editing.
     */
    private fun buildLiveRoomInfo(mpView: MPView) {
        // Registered before any lookup, so the lifecycle handler stays set even if a later lookup
        // throws.
        mpView.setLifecycleHandler(LifecycleHandler(this))

        // The playback view passed here is looked up again for bindPlayback at the end, so both
        // calls receive the same view.
        controller.bindRoomInfo(
            MPLiveRoomInfoController.RoomInfoViews(
                layout = mpView.findViewById(R.id.live_room_info_layout)!!,
                main = mpView.findViewById(R.id.live_room_info_main)!!,
                roomInfo = mpView.findViewById(R.id.live_room_info)!!,

                playback = mpView.findViewById(R.id.live_room_info_playback)!!)
        )

        mpView.bindEvent(R.id.live_room_info_viewer_list, ViewerListHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_chat_list, ChatListHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_chat_tip, ChatTipHandler(this))

        controller.bindMusicPlayer(
            MPLiveRoomInfoController.MusicPlayerViews(
                musicPlayer = mpView.findViewById(R.id.live_room_info_music_player)!!,
                musicCover = mpView.findViewById<MPDraweeView>(R.id.live_room_info_music_cover)!!,
                musicTxt = mpView.findViewById<TextView>(R.id.live_room_info_music_txt)!!,
                musicClose = mpView.findViewById(R.id.live_room_info_music_close)!!,
                musicState = mpView.findViewById<ImageView>(R.id.live_room_info_music_state)!!,
                musicIconNormal = R.mipmap.live_video_icon_suspend,
                musicCoverAnim = AnimationUtils.loadAnimation(mpView.context, R.anim.images_video_music_cover))
        )

        // Both music listeners go on views read back from controller.musicControls after
        // bindMusicPlayer, not on the views found just above.
        controller.musicControls.playButton.setOnClickListener(MusicPlayClickHandler(this))

        controller.musicControls.closeButton.setOnClickListener(MusicCloseHandler(this))

        controller.bindChatEdit(
            MPLiveRoomInfoController.ChatInputState()
        )

        mpView.bindEvent(R.id.live_room_info_chat_edit, ChatEditHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_chat_fastline, ChatFastlineHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_user, UserClickHandler(this))

        mpView.bindEvent(R.id.live_room_info_user_face, UserFaceHandler(this))

        mpView.bindEvent(R.id.live_room_info_user_nickname, UserNicknameHandler(this))

        mpView.bindEvent(R.id.live_room_info_tip, TipClickHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_room_id, RoomIdHandler(this))

        mpView.bindEvent(R.id.live_room_info_user_follow, UserFollowHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_gift, GiftHandler(this, mpView))

        controller.bindActions(
            MPLiveRoomInfoController.ActionViews(
                music = mpView.findViewById(R.id.live_room_info_music)!!,
                flower = mpView.findViewById(R.id.live_room_info_flower)!!,
                func = mpView.findViewById(R.id.live_room_info_func)!!,
                share = mpView.findViewById(R.id.live_room_info_share)!!
            )
        )

        // disableReclick wraps the share handler with its default interval, while the gift button
        // below passes 500 explicitly.
        controller.funcBar.shareButton.setOnClickListener(ClickUtils.disableReclick(ShareClickHandler(this)))

        controller.funcBar.giftButton.apply {
            // Visibility is decided once, here, from isRoomClosed: a closed room hides the gift
            // button and an open one shows it.
            visibility = if (controller.userState.isRoomClosed()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The label this@LiveRoomInfoBuildAction is needed because inside apply the bare this
            // is the gift button.
            setOnClickListener(ClickUtils.disableReclick(GiftClickHandler(this@LiveRoomInfoBuildAction, mpView),
                500))
        }

        mpView.bindEvent(R.id.live_room_info_gift_anmi, GiftAnimHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_music, MusicHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_func, FuncHandler(this))

        mpView.bindEvent(R.id.live_room_info_chat_mode, ChatModeHandler(this))

        mpView.bindEvent(R.id.live_room_info_func_dot, FuncDotHandler(this))

        // CloseHandler gets only the MPView, not this action.
        mpView.bindEvent(R.id.live_room_info_close, CloseHandler(mpView))

        // Called on the controller type rather than on an instance, so the controller is passed
        // explicitly alongside the actions Group.
        MPLiveRoomInfoController.bindActionGroup(
            controller = controller,
            actions = mpView.findViewById<Group>(R.id.live_room_info_actions)!!
        )

        // The combo text view is looked up here and handed straight to the handler rather than
        // through a controller bind call.
        mpView.bindEvent(R.id.live_room_info_gift_combo,
            GiftComboHandler(this, mpView, mpView.findViewById(R.id.live_room_info_gift_combo_txt)!!))

        controller.bindTip(
            MPLiveRoomInfoController.TipViews(
                tip = mpView.findViewById(R.id.live_room_info_tip)!!,
                viewerNum = mpView.findViewById<TextView>(R.id.live_room_info_viewer_num)!!,
                tipTag = mpView.findViewById<TextView>(R.id.live_room_info_tip_tag)!!,
                tipTxt = mpView.findViewById<TextView>(R.id.live_room_info_tip_txt)!!)
        )

        // coin_count is read as a Long from userInfo and appended after the label, so a coin_count
        // of 1200 shows the label followed by 1200.
        controller.viewerPanel.coinText.text =
            "本场美豆 ${controller.userState.userInfo().getLongValue("coin_count")}"

        // Anchors see visitor_count from roomStats and every other user sees online_visitor_count
        // from userInfo; either integer goes through formatViewerCount before it is shown.
        controller.viewerPanel.viewerCountText.text = controller.formatViewerCount(if (controller.userState.isAnchor()) {
            controller.userState.roomStats().getIntValue("visitor_count")
        } else {
            controller.userState.userInfo().getIntValue("online_visitor_count")
        })

        controller.viewerPanel.rankText.text = SafeJsonGetters.a(controller.userState.userInfo(), "hot_rank", true)

        controller.bindAnnouncement(
            MPLiveRoomInfoController.AnnouncementViews(
                announcement = mpView.findViewById(R.id.live_room_info_room_announcement)!!,
                announcementIcon = mpView.findViewById<MPDraweeView>(R.id.live_room_info_room_announcement_icon)!!,
                announcementTxt = mpView.findViewById<MPLiveRoomInfoController.TipTextView>(R.id.live_room_info_room_announcement_txt)!!,
                announcementSvga = mpView.findViewById<SVGAImageView>(R.id.live_room_info_room_announcement_svga)!!
            )
        )

        // The safe call skips the listener when the controller holds no icon view.
        controller.announcement.iconView?.setControllerListener(
            AnnouncementImageListener(this)
        )

        controller.announcement.tipView.setOnComplated(AnnouncementCompleteHandler(this, mpView))

        // Reuses AnnouncementViews for the notification bar and fills the layout, start, end and d
        // icon slots that the announcement binding left at their default values.
        controller.bindNotification(
            MPLiveRoomInfoController.AnnouncementViews(
                announcement = mpView.findViewById(R.id.live_room_info_room_notification)!!,
                announcementIcon = mpView.findViewById<MPDraweeView>(R.id.live_room_info_room_notification_icon)!!,
                announcementTxt = mpView.findViewById<MPLiveRoomInfoController.TipTextView>(R.id.live_room_info_room_notification_txt)!!,
                announcementSvga = mpView.findViewById<SVGAImageView>(R.id.live_room_info_room_notification_svga)!!,
                announcementLayout = mpView.findViewById(R.id.live_room_info_room_notification_layout)!!,
                announcementStartIcon = mpView.findViewById(R.id.live_room_info_room_notification_start_icon)!!,
                announcementEndIcon = mpView.findViewById(R.id.live_room_info_room_notification_end_icon)!!,
                announcementDIcon = mpView.findViewById<MPDraweeView>(R.id.live_room_info_room_notification_d_icon)!!
            )
        )

        // As with the announcement icon, each listener is attached only when its view is non-null.
        controller.notification.iconView?.setControllerListener(
            NotificationImageListener(this)
        )

        controller.notification.dIcon?.setControllerListener(
            NotificationDImageListener(this)
        )

        controller.bindBullet(
            MPLiveRoomInfoController.BulletViews(
                bulletPlayer = mpView.findViewById<LinearLayout>(R.id.live_room_info_bullet_player)!!
            )
        )

        controller.bindKeeper(MPLiveRoomInfoController.KeeperViews(
            keeper = mpView.findViewById(R.id.live_room_info_keeper)!!,
            keeperTxt = mpView.findViewById<TextView>(R.id.live_room_info_keeper_txt)!!,
            keeperDot = mpView.findViewById(R.id.live_room_info_keeper_dot)!!
        ))

        // The keeper dot stays visible until its per-user flag is set
        controller.keeperPanel.dot.visibility = if (bct.a().b(
                bct.a().i() + "live_room_info_keeper_dot", false)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        controller.keeperPanel.layout.setOnClickListener(KeeperClickHandler(this, mpView))

        // The count is tested as an int but shown from getString, so a count of 3 shows the label
        // followed by 3, while zero or a negative count shows the label alone.
        if (controller.userState.keeperInfo().getIntValue("count") > 0) {
            controller.keeperPanel.text.text = "守护 ${controller.userState.keeperInfo().getString("count")}"
        } else {
            controller.keeperPanel.text.text = "守护"
        }

        mpView.bindEvent(R.id.live_room_info_activity_event_list_indicator, ActivityEventIndicatorHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_activity_event_list, ActivityEventListHandler(this, mpView))

        mpView.bindEvent(R.id.live_room_info_activity_event, ActivityEventHandler(this))

        // Runs last, after every bindEvent, with the same playback view already given to
        // bindRoomInfo.
        controller.bindPlayback(
            MPLiveRoomInfoController.PlaybackViews(
                playback = mpView.findViewById(R.id.live_room_info_playback)!!
            )
        )
    }
}
