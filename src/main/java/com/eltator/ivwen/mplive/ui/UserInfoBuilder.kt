/*
 * Wires each view of the live-room user info panel to data from controller.user when invoked with
 * an MPView. Most views get a small binder holding this builder, and binders that need the
 * activity also receive mpView. The signature and the follow button are handled inline through
 * findViewById. The follow button's redraw callback is shared with its click listener.
 */
package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * This binds every user info view from controller.user. Each binder reaches controller and
 * mpView through this builder.
 */
class UserInfoBuilder(val controller: MPLiveRoomInfoUserController, private val layoutInflater: LayoutInflater) : (MPView) -> Unit {
    override fun invoke(mpView: MPView) {
        bindViews(mpView)
    }

    private fun bindViews(mpView: MPView) {
        mpView.bind(R.id.live_room_info_user_info_sex, UserInfoGenderBinder(this))
        // Unlike the other binders, HeadImageBinder receives the user object itself rather than
        // this builder.
        mpView.bind(R.id.live_room_info_user_info_face, HeadImageBinder(controller.user))
        mpView.bind(R.id.live_room_info_user_info_name, UserInfoNicknameBinder(this))
        mpView.bind(R.id.live_room_info_user_info_location_img, LocationIconBinder(this))
        mpView.bind(R.id.live_room_info_user_info_location_txt, UserInfoLocationTextBinder(this))
        // A missing desc view is skipped. A null or empty signature clears the text and hides the
        // view, and otherwise the signature is shown.
        mpView.findViewById<TextView>(R.id.live_room_info_user_info_desc)?.also {
            it.visibility = if (TextUtils.isEmpty(controller.user.getString("signature"))) {
                it.text = ""
                View.GONE
            } else {
                it.text = controller.user.getString("signature")
                View.VISIBLE
            }
        }
        mpView.bind(R.id.live_room_info_user_info_following, FollowingBinder(this))
        mpView.bind(R.id.live_room_info_user_info_follower, FansBinder(this))
        mpView.bind(R.id.live_room_info_user_info_money, MoneyBinder(this))
        mpView.bind(R.id.live_room_info_user_living_lv, AnchorLevelIconBinder(this))
        mpView.bind(R.id.live_room_info_user_money_lv, ConsumerLevelIconBinder(this))
        mpView.bind(R.id.live_room_info_user_keeper, KeeperBinder(this))
        mpView.bind(R.id.live_room_info_user_info_user_manage, ManageBinder(this, mpView))
        mpView.bind(R.id.live_room_info_user_info_user_report, ReportBinder(this, mpView))
        mpView.bind(R.id.live_room_info_user_info_user_line, UserLineBinder(this))
        mpView.bind(R.id.live_room_info_user_actions, ActionsBinder(this))
        mpView.bind(R.id.live_room_info_user_info_action3, Action3Binder(this))
        mpView.bind(R.id.live_room_info_user_info_action3_line, Action3LineBinder(this))
        (mpView.findViewById<TextView>(R.id.live_room_info_user_info_action1))?.also {
            // The updater draws the follow button once here and is then handed to
            // FollowClickListener as onDone. This redraws the label after the request succeeds or
            // rolls back.
            val refreshAction1 = FollowStateUpdater(it, this, mpView)
            refreshAction1.invoke()
            it.setOnClickListener(FollowClickListener(refreshAction1, this, mpView))
        }
        mpView.bind(R.id.live_room_info_user_info_action2, Action2Binder(this, mpView))
        // This id was already given Action3Binder above. MentionBinder is registered for it
        // second.
        mpView.bind(R.id.live_room_info_user_info_action3, MentionBinder(this, mpView))
        mpView.bind(R.id.live_room_info_user_info_action4, ColumnLinkBinder(this, mpView))
    }
}
