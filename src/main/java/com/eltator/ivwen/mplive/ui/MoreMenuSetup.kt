/*
 * Binds each numbered slot of the live room's "more" menu inside an MPView to its own setup,
 * mostly in separate binder classes that take this object and sometimes the view. The slot 7 and
 * slot 8 setups are written inline, and both reuse the one shared action sheet from
 * liveRoomMoreMenu: they dismiss it, swap its controller, then show it again at the presenter's
 * anchorView. Slot 8 also keeps a per-user preference flag that controls its indicator dot.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils

/**
 * Implementing the function type lets an instance be passed wherever an (MPView) -> Unit setup
 * block is expected; effectUI is only held here, for the binders that receive this object.
 */
class MoreMenuSetup(
    val liveRoomMoreMenu: LiveRoomMoreMenu,
    val effectUI: JSONArray
) : (MPView) -> Unit {

    override fun invoke(p1: MPView) {
        setupMoreMenu(p1)
    }

    fun setupMoreMenu(receiver: MPView) {
        receiver.withView(R.id.live_room_info_more_fun1, MoreMenuItem1(this))
        receiver.withView(R.id.live_room_info_more_fun2, EffectItemBinder(this, receiver))
        receiver.withView(R.id.live_room_info_more_fun3, CameraSwitchItemBinder(this))
        receiver.withView(R.id.live_room_info_more_fun4, MirrorItemBinder(this))
        receiver.withView(R.id.live_room_info_more_fun5, WallpaperItemBinder(this, receiver))
        receiver.withView(R.id.live_room_info_more_fun6_txt, EarReturnTextBinder(this))
        receiver.withView(R.id.live_room_info_more_fun6, VoiceEarItemBinder(this, receiver))
        receiver.withView(R.id.live_room_info_more_fun7, fun ViewGroup.() {
            val more_fun7 = this
            (more_fun7.getChildAt(
                0
            ) as? MPDraweeView)?.run {
                setActualImageResource(R.mipmap.live_room_info_volume)
                more_fun7.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                    liveRoomMoreMenu.actionSheet.dismiss()
                    liveRoomMoreMenu.actionSheet.setController(
                        MPLiveMusicSettingsController(
                            receiver.activity,
                            liveRoomMoreMenu.presenter.liveModel()
                        )
                    )
                    // The non-null assertion throws a NullPointerException if the presenter has no
                    // anchorView when the slot is tapped.
                    liveRoomMoreMenu.actionSheet.show(liveRoomMoreMenu.presenter.anchorView!!)
                }))
            }
        })
        receiver.withView(R.id.live_room_info_more_fun8, fun ViewGroup.() {
            val more_fun8 = this
            // The dot stays visible until the admin entry has been opened once
            val more_fun8_indicator = receiver.findView(R.id.live_room_info_more_fun7_dot)!!
            // The key is the user id (or its default) followed by the literal suffix, so each
            // account keeps its own flag; a missing key reads false, which shows the dot.
            more_fun8_indicator.setVisibility(
                if (AccountSpUtils.getInstance()
                        .getBoolean(AccountSpUtils.getInstance().userIdOrDefault + "live_room_info_more_fun7_dot", false)
                ) View.GONE else View.VISIBLE
            )
            (more_fun8.getChildAt(0) as? MPDraweeView)
                ?.setActualImageResource(R.mipmap.live_room_info_admin)
            more_fun8.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Hiding the dot and storing true first means later binds of this menu keep
                    // the dot GONE.
                    more_fun8_indicator.setVisibility(View.GONE)
                    AccountSpUtils.getInstance()
                        .setBoolean(
                            AccountSpUtils.getInstance().userIdOrDefault + "live_room_info_more_fun7_dot",
                            true
                        )
                    // This listener has no disableReclick wrapper, and the presenter is notified
                    // before the sheet is replaced.
                    liveRoomMoreMenu.presenter.onFunctionClicked()
                    liveRoomMoreMenu.actionSheet.dismiss()
                    liveRoomMoreMenu.actionSheet.setController(
                        MPLiveRoomInfoAdminListController(
                            receiver.activity,
                            liveRoomMoreMenu.actionSheet,
                            liveRoomMoreMenu.presenter
                        )
                    )
                    liveRoomMoreMenu.actionSheet.show(liveRoomMoreMenu.presenter.anchorView!!)
                }
            })
        })
        receiver.withView(R.id.live_room_info_more_fun9, MoreMenuItem10(this, receiver))
        receiver.withView(R.id.live_room_info_more_fun10, HelpItemBinder(this, receiver))

    }

}
