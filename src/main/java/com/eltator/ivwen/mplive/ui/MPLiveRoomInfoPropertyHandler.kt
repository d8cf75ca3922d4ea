/*
 * Turns named model and lifecycle events from a live room screen into view and model updates. One
 * dispatcher switches on the event name, takes the controller from the owning build action, and
 * then shows or hides views, rebinds views through the MPView, or edits the controller's model
 * JSON. Playback progress takes the longest path. It updates the time label and seekbar, then
 * either scrolls to a chat message already listed for the current second or feeds that second's
 * messages from a per-second cache. On a cache miss it loads those messages and caches them.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.opensource.svgaplayer.SVGAImageView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.MPLiveChatService

/**
 * Keeps no state of its own. Every branch reaches the controller and the chat adapter through
 * outer, so it always uses the build action's current values.
 */
internal class MPLiveRoomInfoPropertyHandler(val outer: LiveRoomInfoBuildAction) {

    /**
     * The meaning of sender depends on the event: a JSONObject for guardian, user info and gift
     * events, a String for permission replies, and unused elsewhere. Event names with no branch
     * are ignored.
     */
    fun handlePropertyEvent(mpView: MPView, sender: Any?, propertyName: String) {
        val controller = outer.controller
        when (propertyName) {
            "MPLiveModel:roominfo:checkuser" -> {
                MPLiveRoomInfoController.checkUser(controller)
            }
            "MPLiveModel:event:room:guardian"-> {
                // Sets the flag only when it is false. getBooleanValue also returns false when the
                // key is missing, so a missing flag gets set as well.
                if (!controller.model.userInfo.getBooleanValue("is_guardian")) {
                    controller.model.userInfo["is_guardian"]= true
                }
                if (sender is JSONObject) {
                    // fastjson's getIntValue returns 0 when the key is missing, so a payload
                    // without the count stores 0.
                    controller.model.userInfo["left_free_barrage_count"] = sender.getIntValue("left_free_barrage_count")
                }
                // Android animation durations are in milliseconds, so this is 20 seconds.
                controller.guardianAnim().animation().duration = 20000
            }
            "fragment:onDestroyView"->{
                // The session is released first, outside any try. The two cleanup blocks below
                // each swallow their own exceptions, so a failure in the first still lets the
                // second run.
                MPLiveRoomInfoController.getRoomSession(controller).release()
                try {
                    with(outer.controller.giftAnimViews().container()) {
                        // Only direct children are checked. Views that are not SVGAImageView are
                        // left as they are.
                        for (i in 0 until childCount) {
                            val view = getChildAt(i)
                            if (view is SVGAImageView) {
                                view.stopAnimation()
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
                try {
                    controller.chatService()?.let<MPLiveChatService, Unit> {
                        // If the room has no im_room_id, a is not called.
                        outer.controller.model.roomInfo.getString("im_room_id")?.let {
                            it1 -> it.a(it1, controller.chatListener())
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
            "MPLiveModel:event:joinRoomStream" -> {
                // Room data and the chat list are reset before the announcements are appended, so
                // they appear at the start of the fresh list.
                controller.applyRoomData(null)
                MPLiveRoomInfoController.resetChatList(controller)
                val array = outer.controller.model.roomInfo
                        .a("announcements", true, null as JSONArray?)
                // Each announcement becomes a chat item of type 7.
                for (i in 0 until array.size) {
                    outer.controller.model.chatMessages.add(JSONObject().apply {
                        this["type"] = 7
                        this["ext"] = JSONObject().apply {
                            this["announcement"] = array.getJSONObject(i)
                        }
                    })
                }
                // A full refresh, because many items may have been added at once.
                outer.chatAdapter.notifyDataSetChanged()
            }
            "MPLiveModel:event:joinPlaybackStream" -> {
                // Switches the screen to playback mode: the player and playback panel become
                // visible and every live-only control, the placeholder and the banner are hidden.
                // The binds below then attach the play control, both time labels and the seekbar.
                controller.previewViews().playerLayout().visibility = View.VISIBLE
                controller.controls().playbackPanel().visibility = View.VISIBLE
                controller.controls().livePanel().visibility = View.GONE
                controller.controls().liveButton().visibility = View.GONE
                controller.controls().liveEntry().visibility = View.GONE
                controller.placeholder().view().visibility = View.GONE
                controller.banner().view().visibility = View.GONE
                mpView.bind(R.id.images_video_preview_player_a, PlayerClickLambda(this))
                mpView.bind(R.id.images_video_preview_player_seekbar_txt, DefaultTimeBinder)
                mpView.bind(R.id.images_video_preview_player_seekbar_sub_txt, DefaultTimeBinder)
                mpView.bind(R.id.images_video_preview_player_seekbar, SeekBarBinder(controller, outer.chatAdapter))
            }
            "MPLiveModel:event:setPlaybackStreamResume"-> {
                // Resume and pause only swap the binder on the play control. Neither one touches
                // the seekbar or the labels.
                mpView.bind(R.id.images_video_preview_player_a, PlayIconBinder)
            }
            "MPLiveModel:event:setPlaybackStreamPause"-> {
                mpView.bind(R.id.images_video_preview_player_a, PauseIconBinder)
            }
            "MPLiveModel:event:setPlaybackStreamDuration"-> {
                mpView.bind(R.id.images_video_preview_player_seekbar_txt, DefaultTimeBinder)
                mpView.bind<TextView>(R.id.images_video_preview_player_seekbar_sub_txt) {
                    // The total is stored in seconds and shown as zero-padded minutes and seconds,
                    // so 125 becomes "02:05". From 6000 seconds up the minutes take three digits,
                    // for example "100:00".
                    val min = String.format("%02d", controller.model.playbackDuration / 60)
                    val s = String.format("%02d", controller.model.playbackDuration % 60)
                    text = "${min}:${s}"
                }
                mpView.bind<SeekBar>(R.id.images_video_preview_player_seekbar) {
                    max = controller.model.playbackDuration
                    // A new duration restarts the bar at 0, and its max matches the seconds shown
                    // in the label.
                    progress = 0
                }
            }
            "MPLiveModel:event:setPlaybackStreamProgress"-> {
                mpView.bind<TextView>(R.id.images_video_preview_player_seekbar_txt) {
                    // Uses the same minutes and seconds format as the duration label, so both
                    // labels line up.
                    val min = String.format("%02d", controller.model.playbackProgress / 60)
                    val s = String.format("%02d", controller.model.playbackProgress % 60)
                    text = "${min}:${s}"
                }
                mpView.bind<SeekBar>(R.id.images_video_preview_player_seekbar) {
                    progress = controller.model.playbackProgress
                }

                // Holds the progress in seconds for this event. The lookups below all match
                // entries whose "second" equals this value.
                val tm = controller.model.playbackProgress
                // Pushes the playback messages recorded at the current second into the chat.
                val insertAll: (array: JSONArray) -> Unit = { array ->
                    for (i in 0 until array.size) {
                        array.getJSONObject(i).let<JSONObject, Unit> {
                            if (it.getIntValue("second") == tm) {
                                controller.chatListener()?.let<MPLiveChatService.a_2, Unit> { chat ->
                                    val msgObj = if (it.getIntValue("msg_type") != 8) {
                                        JSONObject().apply {
                                            this["second"] = tm
                                            this["text"] = it.getString("msg")
                                            this["who"] = it
                                            this["ext"] = JSONObject().apply {
                                                this["mentioned_users"] = JSONArray()
                                            }
                                        }
                                    } else {
                                        JSONObject().apply {
                                            this["second"] = tm
                                            this["type"] = it.getIntValue("msg_type")
                                            this["text"] = it.getString("msg")
                                            this["who"] = it
                                            this["ext"] = JSONObject().apply {
                                                this.putAll(it)
                                            }
                                        }
                                    }
                                    chat.b(msgObj)
                                }
                            }
                        }
                    }
                }
                // A message for this second is already listed: just scroll to it.
                var msgObj: JSONObject? = null
                // Scans from the newest item backwards, so the most recent match for this second
                // is found first.
                var pos = controller.model.chatMessages.size - 1
                while (pos >= 0) {
                    val item = controller.model.chatMessages.getJSONObject(pos)!!
                    if (item.getIntValue("second") == tm) {
                        msgObj = item
                        break
                    }
                    pos--
                }
                if (msgObj != null) {
                    // A second that is already shown only scrolls, which keeps repeated progress
                    // events for the same second from adding duplicates.
                    MPLiveRoomInfoController.chatRecycler(outer.controller).smoothScrollToPosition(controller.model.chatMessages.indexOf(msgObj))
                    return
                }
                if (controller.model.playbackChats.containsKey(tm)) {
                    // If the key is present but holds null, the method returns without loading
                    // anything.
                    insertAll(controller.model.playbackChats[tm] ?: return)
                } else {
                    // On a miss, the messages are requested by the live id and the current second.
                    // Returning messages at tm are shown right away and the whole batch is cached
                    // for later seconds. A null batch is ignored.
                    controller.model.loadPlaybackChats(controller.model.liveInfo.getLongValue("id"), tm, fill@{ array ->
                        array ?: return@fill
                        insertAll.invoke(array)
                        // Caches the loaded messages per second and marks the seconds already covered.
                        var endTm = tm
                        for (i in 0 until array.size) {
                            val obj = array.getJSONObject(i)
                            val second = obj.getIntValue("second")
                            if (!controller.model.playbackChats.containsKey(second)) {
                                controller.model.playbackChats[second] = JSONArray()
                            }
                            // Seconds already marked loaded get no new objects, so a later batch
                            // that overlaps them does not add duplicates to the cache.
                            if (!controller.model.loadedPlaybackSeconds.contains(second)) {
                                controller.model.playbackChats[second]!!.add(obj)
                            }
                            // A second is marked loaded when a later second appears or the
                            // batch ends, and the value marked is the one being closed, not the
                            // new one. Seconds 10,10,12 loaded at tm=10 mark 10 here: the last
                            // element closes 10 and moves endTm to 12, marked after the loop.
                            if (second > endTm || i == array.size - 1) {
                                controller.model.loadedPlaybackSeconds.add(endTm)
                                endTm = second
                            }
                        }
                        // Marks the batch's last second when the loop did not. An empty batch
                        // marks nothing.
                        if (array.size > 0 && !controller.model.loadedPlaybackSeconds.contains(endTm)) {
                            controller.model.loadedPlaybackSeconds.add(endTm)
                        }
                    })
                }
            }
            "MPLiveModel:event:displayActivityEvents"-> {
                mpView.bind<View>(R.id.live_room_info_activity_event) {
                    // Hidden only when join_broadcast_opened is true. A missing key reads as
                    // false, so the event view stays visible.
                    visibility = if (controller.model.roomInfo.getBooleanValue("join_broadcast_opened")) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
            "MPLiveModel:event:startBgm"->{
                // Nothing happens unless bgmInfo exists and its publish flag is true.
                controller.model.bgmInfo?.takeIf<JSONObject>{
                    return@takeIf it.getBooleanValue("publish")
                }?.let<JSONObject, Unit> {
                    controller.bgm().layout().visibility = View.VISIBLE
                    controller.bgm().views.musicTxt.text = it.getString("name")
                    controller.model.player().currentJson()?.put("playing", true)
                    controller.bgm().cover().setImageUrl(it.getString("cover_img_url"))
                    controller.bgm().cover().startAnimation(controller.bgm().rotateAnimation())
                    // The icon resource is set on the bgm group before it is applied to the icon
                    // view, so iconRes() always returns the resource currently shown. Resume and
                    // pause follow the same order.
                    controller.bgm().setIconRes(R.mipmap.live_video_icon_suspend)
                    controller.bgm().iconView().setImageResource(controller.bgm().iconRes())
                }
            }
            "MPLiveModel:event:resumeBgm"-> {
                controller.bgm().cover().startAnimation(controller.bgm().rotateAnimation())
                controller.bgm().setIconRes(R.mipmap.live_video_icon_suspend)
                controller.bgm().iconView().setImageResource(controller.bgm().iconRes())
            }
            "MPLiveModel:event:pasueBgm"-> {
                // Pausing stops the cover rotation and shows the play icon. Resume starts the same
                // rotation animation again.
                controller.bgm().rotateAnimation().cancel()
                controller.bgm().setIconRes(R.mipmap.live_video_icon_play_centre)
                controller.bgm().iconView().setImageResource(controller.bgm().iconRes())
            }
            "MPLiveModel:event:stopBgm"-> {
                controller.bgm().layout().visibility = View.GONE
            }
            "MPLiveModel:event:room:openUserInfo"-> {
                if (sender is JSONObject) {
                    MPLiveRoomInfoController.openUserInfo(controller, sender)
                }
            }
            "RxViewModel:event:net:error"-> {
                // Uses the host activity's application context for the toast.
                ErrorToast.showErrorCode(mpView.hostActivity.applicationContext, 9004)
            }
            "MPLiveModel:event:responsePermission" -> {
                if (sender is String) {
                    // Only this exact string sets the flag. No branch here sets it back to false.
                    if (sender == "acceptCustomerJoinChatStream") {
                        controller.model.joinChatAccepted = true
                    }
                }
            }
            "MPLiveModel:event:playback:gift" -> {
                if (sender is JSONObject) {
                    // The chat item is built only when showGiftMessage calls back with who. It is
                    // tagged type 8, carries the raw "second" from the sender and copies the whole
                    // sender into ext.
                    showGiftMessage(controller, mpView.hostActivity, sender.getString("text")) { who ->
                        with(controller.chatListener()) {
                            this?.b(JSONObject().apply {
                                this["second"] = sender["second"]
                                this["ext"] = JSONObject().apply {
                                    this.putAll(sender)
                                }
                                this["type"] = 8
                                this["text"] = sender.getString("text")
                                this["who"] = who
                            })
                        }
                    }
                }
            }
            "MPLiveModel:event:chatMessageInserted"-> {
                // runOnUiThread runs the work at once when already on the UI thread and posts it
                // otherwise, so chat updates can be reported from any thread.
                mpView.hostActivity.runOnUiThread(ChatScrollRunnable(controller, outer.chatAdapter, mpView))
            }
            "MPLiveModel:event:chatMessageChanged"-> {
                mpView.hostActivity.runOnUiThread(ChatChangedLambda(this,mpView))
            }
            "MPLiveModel:event:sendChatMessage"-> {
            }
        }
    }
}
