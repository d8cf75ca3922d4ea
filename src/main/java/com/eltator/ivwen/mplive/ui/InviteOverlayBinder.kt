/*
 * Sets up the chat-mode invite list screen. It titles the layout, prepares an empty-state overlay,
 * and shows an MPDataList over the holder's listModel, with one row per JSONObject item and an
 * invite button on each row. The overlay starts hidden. Pull-refresh events show it when the list
 * is empty, while load events and any bound row hide it again. Each button's state comes from the
 * item's last_invite_time, and a tap dismisses the holder's dialog and sends the invite through
 * the holder's presenter service.
 */
package com.eltator.ivwen.mplive.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.eltator.mpui.mpwidgets.MPInflaterFactory

/**
 * Implements the (MPLayout) -> Unit function type, so an instance can be passed wherever a layout
 * setup lambda is expected.
 */
class InviteOverlayBinder(private val holder: MPLiveChatModeInviteListController) :  (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        val mTitle = layout.findViewById(R.id.live_room_info_admin_list_title)!! as TextView
        mTitle.text = "邀请观众连麦"

        val mEmptyOverlay = layout.findViewById(R.id.live_chatmode_invite_list_overlay)!! as MPEmptyView
        mEmptyOverlay.init(R.drawable.default_operation_empty, "", "暂无用户")
        mEmptyOverlay.setState(2)
        mEmptyOverlay.visibility = View.GONE

        layout.display {
            MPDataList(context, holder.listModel, arrayListOf(
                    {
                        MPView(context, R.layout.live_chatmode_invite_list_item) {
                            doUpdate { data, _ ->
                                if (data is JSONObject) {
                                    // A row being bound means the list has data, so the overlay is
                                    // hidden here as well.
                                    mEmptyOverlay.visibility = View.GONE

                                    bindView(R.id.live_music_item_cover, coverBinder(data))

                                    bindView(R.id.live_music_item_title, titleBinder(this, data))

                                    bindView(R.id.live_music_item_singer, singerBinder(data))
                                    bindView<TextView>(R.id.live_room_info_music_item_use) {
                                        bindInviteButton(this, data, this@doUpdate.context)
                                    }
                                }
                            }
                        }
                    })) {
                setEventListener { _, event ->
                    when (event) {
                        "MPDataList:event:pullrefresh" -> {

                            // Emptiness is judged by the item count once the refresh event
                            // arrives.
                            mEmptyOverlay.visibility = if (holder.listModel.items.size > 0) View.GONE else View.VISIBLE
                        }
                        "PageModel:event:load" -> {

                            // Posting runs these steps later on the view's message queue rather
                            // than inside the event callback.
                            refreshLayout.post {
                                recyclerView.scrollToPosition(0)
                                refreshLayout.isRefreshEnabled = true
                                refreshLayout.isRefreshing = true
                                mEmptyOverlay.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    private fun bindInviteButton(button : TextView, message: JSONObject, context: Context) {

        // last_invite_time is in seconds; inviting is allowed again after two hours
        val invite_time = System.currentTimeMillis() - message.getLongValue("last_invite_time") * 1000
        // An invite 3 hours ago gives 10,800,000 ms, which is above the 7,200,000 ms limit, so the
        // button is enabled. A missing field reads as 0 and also enables it.
        if (invite_time > 2 * 60 * 60 * 1000) {
            MPInflaterFactory.ClickEffect.applyButtonStyle(button, MPButtonTypes.MAJOR, context, false)
            button.isEnabled = true
            button.setText("邀请")
        } else {
            MPInflaterFactory.ClickEffect.applyButtonStyle(button, MPButtonTypes.DISABLE, context, false)
            button.isEnabled = false
            button.setText("已邀请")
        }
        button.setOnClickListener {

            holder.dialog.dismiss()
            // Disabling at once blocks repeat taps, but the style and text stay as they are until
            // the row is rebound.
            button.isEnabled = false
            holder.presenter.service.invite(holder.session.session_id, message)
        }
    }
}
