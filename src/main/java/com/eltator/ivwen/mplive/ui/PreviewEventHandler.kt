/*
 * Dispatches named events from an MPView onto the preview owner's streamer, its display holders
 * and its model. Each call checks propertyName and runs one branch; a name with no branch does
 * nothing. Holders in outer.displayList are reached by index and by type: type 0 uses the model's
 * anchorInfo and liveInfo, while each positive type reads the customer_play_info entry keyed by
 * that number. Each holder's active flag and streamData carry state from one event to the next, so
 * later branches compare new payloads with what earlier events stored to decide what to start,
 * replace or release.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.MPLiveLayout
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.MPLivePusher
import com.umeng.apm.monitor.bct

/**
 * Holds only the outer reference; all state it reads or changes lives in outer and its holders, so
 * one instance can take any number of calls.
 */
internal class PreviewEventHandler(private val outer: MPLivePreview) : Function3<MPView, Any, String, Unit> {

    /**
     * The meaning of sender depends on the event: a JSONObject payload, a Boolean, an Int, a
     * String or a HashMap. Branches cast with as? or is, so a sender of the wrong type makes the
     * branch skip its work.
     */
    override operator fun invoke(mpView: MPView, sender: Any, propertyName: String) {
        // The load and onChatConnected branches are empty, so those names have no effect, the same
        // as an unknown name.
        when (propertyName) {
            "MPLiveModel:event:load" -> {
            }
            //聊天模式
            "MPLiveModel:event:setChatModeOff" -> {
                // This runs on a later animation frame on the UI thread; with no root view
                // nothing runs. displayList must hold at least two entries.
                mpView.rootView?.postOnAnimation {
                    // Both calls use ?., so a missing streamer or player is skipped while the svga
                    // cleanup below still runs.
                    outer.streamer?.e()
                    outer.displayList[0].player?.f()

                    // The stop, clear and hide steps are repeated unchanged in
                    // stopPreviewChatModeLocalStream.
                    outer.displayList[1].svgaView?.let {
                        it.stopAnimation(true)
                        it.clearAnimation()
                        it.visibility = View.GONE
                    }
                }
            }
            "MPLiveModel:event:displayCDNRoomChatModeStream" -> {
                (sender as? JSONObject)?.let { eventBody ->
                    eventBody.getJSONObject("ext")?.let { ext ->
                        ext.getJSONObject("customer_play_info")?.let { playInfo ->
                            outer.displayList.forEach {
                                // A type-0 holder is handled only when bct.a().i() equals ext's
                                // event_customer_id; otherwise it is left as it is. return@forEach
                                // then moves to the next holder, so type 0 never reaches the
                                // playInfo lookup.
                                if (it.type == 0) {
                                    //主播
                                    if (bct.a().i() == ext.getString("event_customer_id")) {
                                        AppLog.c("MPLivePreviewController", "MPLiveModel:event:displayChatModeRemoteStream" + it.active)
                                        // displayChatModeRemoteStream leaves type 0 with active
                                        // false after binding it through the streamer. In that
                                        // case streamer a(user_id) is called here before the
                                        // player takes the view back.
                                        if (it.active == false) {
                                            AppLog.c("MPLivePreviewController", "MPLiveModel:event:displayChatModeRemoteStream")
                                            it.streamer?.a(outer.model.anchorInfo.getString("user_id"))
                                        }
                                        // The URL comes from liveInfo url.flv.medium. If the
                                        // holder has no view, return@forEach skips both this call
                                        // and the assignment of active, so active keeps its
                                        // earlier value.
                                        it.player?.a(
                                            outer.model.liveInfo.getJSONObject("url").getJSONObject("flv")
                                                .getString("medium"), (it.view ?: return@forEach)
                                        )
                                        it.active = true
                                    }
                                    return@forEach
                                } else {
                                    // The lookup key is the type number as a string. For example,
                                    // type 2 reads playInfo "2", and a type with no entry gets
                                    // null.
                                    val streamData = playInfo.getJSONObject("${it.type}")
                                    // This runs only when the holder is not active but still holds
                                    // earlier streamData. It calls streamer a(old user_id) when
                                    // that id differs from bct.a().i(), and c() when it matches.
                                    // It reads the old streamData before that data is replaced
                                    // below.
                                    if (it.active == false && it.streamData is JSONObject) {
                                        if (bct.a().i() != it.streamData?.getString(
                                                "user_id"
                                            )
                                        ) {
                                            it.streamer?.a(it.streamData!!.getString("user_id"))
                                        } else {
                                            it.streamer?.c()
                                        }
                                    }

                                    // A present entry starts or keeps playback of play_url and
                                    // shows the holder. An absent entry releases the holder and
                                    // hides it.
                                    if (streamData != null) {
                                        // When there is no earlier data, playback starts on the
                                        // holder's view. A null view skips the rest for this
                                        // holder, including the active, streamData and showHolder
                                        // updates.
                                        if (it.streamData == null) {
                                            //空显示
                                            it.player?.a(
                                                streamData.getString("play_url"), (it.view
                                                    ?: return@forEach)
                                            )
                                        } else {
                                            // An inactive holder that has old data is restarted
                                            // with the full two-argument call, the same as an
                                            // empty holder.
                                            if (it.active == false) {
                                                //未显示
                                                it.player?.a(
                                                    streamData.getString("play_url"), (it.view
                                                        ?: return@forEach)
                                                )
                                            } else {
                                                //显示中
                                                val oStreamData = it.streamData!!
                                                // An active holder gets the new URL only when
                                                // play_url changed. For example, an equal URL leaves
                                                // the running player untouched. The one-argument
                                                // form is used because the view is already bound.
                                                if (oStreamData.getString("play_url") != streamData.getString(
                                                        "play_url"
                                                    )
                                                ) {
                                                    //替换
                                                    it.player?.a(streamData.getString("play_url"))
                                                }
                                            }
                                        }

                                        // Storing active and streamData here lets the next event
                                        // compare against them.
                                        it.active = true
                                        //赋值
                                        it.streamData = streamData
                                        outer.showHolder(it)
                                    } else {
                                        // player d() is called only if the holder had data, so a
                                        // holder that never played is only hidden.
                                        if (it.streamData != null) {
                                            it.player?.d()
                                        }
                                        it.active = false
                                        it.streamData = null
                                        outer.hideHolder(it)
                                    }
                                }
                            }

                        }
                    }
                }
            }
            "MPLiveModel:event:startLocalStream" -> {
                //关闭上滑
                mpView.hostActivity.findViewById<MPLiveLayout>(R.id.live_layout)?.dragVerticalEnabled =
                    false
                // Vertical drag was turned off before any check, so it stays off even when this
                // branch returns early.
                val pushUrl =
                    outer.model.extras.getJSONObject("chat_request")?.getJSONObject("ext")
                        ?.getJSONObject("push_url")
                // Without chat_request.ext.push_url in the model's extras, nothing is pushed.
                if (pushUrl == null) {
                    return
                } else {
                    // Each ?: return ends invoke when a value is null, so b() only gets a URL with
                    // every part filled. The room_number becomes the path, sdk_app_id, user_sig
                    // and stream_id fill aid, sig and sid, and scene=0 is always appended.
                    outer.streamer?.b(
                        "rtmp://live/" +
                                "${outer.model.roomInfo.getString("room_number") ?: return}?" +
                                "aid=${pushUrl.getString("sdk_app_id") ?: return}&" +
                                "sig=${pushUrl.getString("user_sig") ?: return}&" +
                                "sid=${pushUrl.getString("stream_id") ?: return}&" +
                                "scene=0"
                    )

                }
            }
            "MPLiveModel:event:stopLocalStream" -> {
                // With both entries removed, a later startLocalStream finds no push_url and
                // returns early until chat_request is put back into extras.
                outer.model.extras.remove("chat_request")
                outer.model.extras.remove("chat_response")
                outer.streamer?.e()
                // This turns vertical drag back on after startLocalStream turned it off.
                mpView.hostActivity.findViewById<MPLiveLayout>(R.id.live_layout)?.dragVerticalEnabled =
                    true
            }
            "MPLiveModel:event:startMusic" -> {
                (sender as? JSONObject)?.let {
                    // The same payload id is passed to both calls. fastjson's getIntValue and
                    // getBooleanValue return 0 and false when a key is missing, so a bare payload
                    // still makes both calls.
                    outer.streamer?.a(
                        it.getString("url"),
                        it.getIntValue("id"),
                        it.getBooleanValue("publish")
                    )
                    outer.streamer?.a(it.getIntValue("id"), object : MPLivePusher.a {
                        // The listener only logs the int it receives.
                        override fun a(i: Int) {
                            AppLog.c("MPLivePreviewController", "onComplete $i")
                        }
                    })
                }
            }
            "MPLiveModel:event:pauseMusic" -> {
                (sender as? JSONObject)?.let {
                    // Pause, resume and stop each pass only the id, read the same way as in
                    // startMusic, so a missing id becomes 0.
                    outer.streamer?.f(it.getIntValue("id"))
                }
            }
            "MPLiveModel:event:resumeMusic" -> {
                (sender as? JSONObject)?.let {
                    outer.streamer?.g(it.getIntValue("id"))
                }
            }
            "MPLiveModel:event:stopMusic" -> {
                (sender as? JSONObject)?.let {
                    outer.streamer?.e(it.getIntValue("id"))
                }
            }
            "MPLiveModel:event:musicVolume" -> {
                (sender as? JSONObject)?.let {
                    // The value field is forwarded as an int with no range check in this code.
                    // audioCaptureVolume below works the same way.
                    outer.streamer?.c(it.getIntValue("value"))
                }
            }
            "MPLiveModel:event:audioCaptureVolume" -> {
                (sender as? JSONObject)?.let {
                    outer.streamer?.d(it.getIntValue("value"))
                }
            }
            "MPLiveModel:event:effect" -> {
                (sender as? JSONObject)?.let {
                    // The whole payload goes to handleEffect on whatever a() returns. If the
                    // streamer or that result is null, nothing happens.
                    outer.streamer?.a()?.handleEffect(it)
                }
            }
            "MPLiveModel:event:setVoiceEarMonitor" -> {
                (sender as? Boolean)?.let {
                    // Only a Boolean sender is forwarded; any other type skips the call. setMirror
                    // works the same way.
                    outer.streamer?.a(it)
                }
            }
            "MPLiveModel:event:setMirror" -> {
                (sender as? Boolean)?.let {
                    outer.streamer?.c(it)
                }
            }
            "MPLiveModel:event:switchCamera" -> {
                // sender is ignored here.
                outer.streamer?.d()
            }
            "MPLiveModel:event:setRenderRotation" -> {
                (sender as? Int)?.let {
                    // Only an Int sender is forwarded.
                    outer.streamer?.b(it)
                }
            }
            "MPLiveModel:event:onChatConnected" -> {
            }
            "MPLiveModel:event:setVideoQuality" -> {
                // The value is read from the model, not from sender, so the model has to hold the
                // new quality before this event arrives.
                outer.streamer?.a(outer.model.videoQuality)
            }
            "MPLiveModel:event:startOrStopPlaybackStream" -> {
                // Only holder 0 is used. The isPlayback branch is empty, so the toggle below runs
                // only when isPlayback is false.
                val holder = outer.displayList[0]
                if (outer.model.isPlayback) {// 视频播放
                } else {
                    // When player b() returns true, e() and pausePlayback run. Any other result,
                    // including a null player, runs f() and resumePlayback, so the model is still
                    // told to resume when there is no player.
                    if (holder.player?.b() == true) {
                        holder.player?.e()
                        outer.model.pausePlayback()
                    } else {
                        holder.player?.f()
                        outer.model.resumePlayback()
                    }
                }
            }
            "MPLiveModel:event:seekPlaybackStream" -> {
                (sender as? Int)?.let {
                    // This seeks holder 0's player to the Int sender, and only when isPlayback is
                    // false.
                    val holder = outer.displayList[0]
                    if (outer.model.isPlayback) {// 视频播放
                    } else {
                        holder.player?.a(it)
                    }
                }
            }

            "MPLiveModel:event:requestPermission" -> {
                // The sender check sits inside the callback, so a non-String sender still goes
                // through runWithPermission but requests nothing.
                outer.previewController.runWithPermission {
                    if (sender is String) {
                        outer.model.requestPermission(sender)
                    }
                }
            }
            "MPLiveModel:event:startPreviewChatModeLocalStream" -> {
                // The payload contents are unused; only its type decides whether display state 3
                // is set on a later animation frame.
                mpView.rootView?.postOnAnimation {
                    if (sender is JSONObject) {
                        outer.setDisplayState(3)
                    }
                }
            }

            "MPLiveModel:event:stopPreviewChatModeLocalStream" -> {
                mpView.rootView?.postOnAnimation {
                    if (sender is JSONObject) {
                        // Holder 1 needs to exist, as in setChatModeOff. The payload is only
                        // type-checked.
                        outer.displayList[1].svgaView?.let {
                            it.stopAnimation(true)
                            it.clearAnimation()
                            it.visibility = View.GONE
                        }
                    }
                }
            }

            //更新拉流渲染
            "MPLiveModel:event:displayChatModeRemoteStream" -> {
                // This mirrors displayCDNRoomChatModeStream. There, holders are driven through the
                // player and marked active. Here, they are bound through streamer a(user_id, view)
                // and left with active false.
                if (sender is JSONObject) {
                    sender.getJSONObject("ext")?.let { ext ->
                        ext.getJSONObject("customer_play_info")?.let { playInfo ->
                            outer.displayList.forEach {
                                // Type 0 is matched the same way as in the CDN branch: only when
                                // event_customer_id equals bct.a().i().
                                if (it.type == 0) {
                                    //主播
                                    if (bct.a().i() == ext.getString("event_customer_id")) {
                                        AppLog.c("MPLivePreviewController", "MPLiveModel:event:displayChatModeRemoteStream" + it.active)
                                        // If type 0 was playing through its player, d() is called
                                        // before the streamer binds the anchor's user_id to the
                                        // view.
                                        if (it.active == true) {
                                            AppLog.c("MPLivePreviewController", "MPLiveModel:event:displayChatModeRemoteStream")
                                            it.player?.d()
                                        }
                                        it.streamer?.a(
                                            outer.model.anchorInfo.getString("user_id"),
                                            (it.view ?: return@forEach)
                                        )
                                        it.active = false
                                    }
                                    return@forEach
                                } else {
                                    val streamData = playInfo.getJSONObject("${it.type}")
                                    // An active holder with old data releases its player before
                                    // the streamer is set up.
                                    if (it.active == true && it.streamData is JSONObject) {
                                        it.player?.d()
                                    }

                                    if (streamData != null) {
                                        //有数据
                                        if (it.streamData == null) {
                                            // A user_id different from bct.a().i() binds that
                                            // remote id to the view. An equal id instead calls
                                            // streamer a(view) and b(only_audio), where a missing
                                            // only_audio reads as false.
                                            if (bct.a().i() != streamData.getString(
                                                    "user_id"
                                                )
                                            ) {
                                                it.streamer?.a(
                                                    streamData.getString("user_id"),
                                                    (it.view ?: return@forEach)
                                                )
                                            } else {
                                                it.streamer?.a(it.view ?: return@forEach)
                                                it.streamer?.b(streamData.getBooleanValue("only_audio"))
                                            }
                                        } else {
                                            val oStreamData = it.streamData!!
                                            // A changed user_id first calls a(old id), then binds
                                            // the new id to the view. For an unchanged id, only
                                            // the rebinding runs.
                                            if (oStreamData.getString("user_id") != streamData.getString(
                                                    "user_id"
                                                )
                                            ) {
                                                //不同
                                                it.streamer?.a(it.streamData!!.getString("user_id"))
                                            }
                                            it.streamer?.a(
                                                streamData.getString("user_id"),
                                                (it.view ?: return@forEach)
                                            )
                                        }

                                        //赋值
                                        it.active = false
                                        // The stored entry is what the next event, including
                                        // displayCDNRoomChatModeStream, compares against.
                                        it.streamData = streamData
                                        outer.showHolder(it)
                                    } else {
                                        if (it.streamData != null) {
                                            // On removal, a(old user_id) is called unless that id
                                            // equals bct.a().i(); the holder is then cleared and
                                            // hidden either way.
                                            if (bct.a().i() != it.streamData!!.getString("user_id")) {
                                                it.streamer?.a(it.streamData!!.getString("user_id"))
                                            }
                                        }
                                        it.active = false
                                        it.streamData = null
                                        outer.hideHolder(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            "MPLiveModel:event:setChatModeSoundOnly" -> {
                (sender as? JSONObject)?.let { eventBody ->
                    eventBody.getJSONObject("ext")?.let { ext ->
                        ext.getJSONObject("customer_play_info")?.let { playInfo ->
                            outer.model.extras["customer_play_info"] = playInfo
                            // playInfo is stored in extras before the holders are updated, and
                            // only positive types are touched. A missing entry hides the holder
                            // but keeps its streamData and active flag, unlike the stream
                            // branches, which clear them.
                            outer.displayList.forEach {
                                if (it.type > 0) {
                                    val streamData = playInfo.getJSONObject("${it.type}")
                                    if (streamData != null) {
                                        it.streamData = streamData
                                        outer.showHolder(it)
                                    } else {
                                        outer.hideHolder(it)
                                    }
                                }

                            }
                        }
                    }
                }
            }

            "MPLiveModel:event:setChatModeSoundOnlyVolumeEffect" -> {
                (sender as? HashMap<String, Any>)?.let { volumes ->
                    outer.displayList.forEach { holder ->
                        if (holder.type > 0) {
                            // The volume is looked up in the map by the holder's streamData
                            // user_id. A missing key counts as 0, a non-Int value does nothing,
                            // and the entry matching bct.a().i() is skipped.
                            if (holder.streamData != null) {
                                if (bct.a().i() != holder.streamData!!.getString(
                                        "user_id"
                                    )
                                ) {
                                    val volume: Any = volumes[holder.streamData!!.getString("user_id")]
                                        ?: 0
                                    if (volume is Int) {
                                        // For example, volume 35 on an inactive holder with an
                                        // idle animation starts the animation, and return@forEach
                                        // then skips the zero check for that holder.
                                        if (volume > 0 && holder.active == false) {
                                            holder.svgaView?.let { svga ->
                                                if (!svga.isAnimating) {
                                                    svga.startAnimation()
                                                    return@forEach
                                                }
                                            }
                                        }
                                        // A zero volume stops a running animation. Holders with
                                        // active true are neither started nor stopped here.
                                        if (volume == 0 && holder.active == false) {
                                            holder.svgaView?.let { svga ->
                                                if (svga.isAnimating) {
                                                    svga.stopAnimation()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "MPLiveModel:event:setChatModeOn" -> {
                // On a later animation frame, type 0 calls player e(), and other holders call
                // player d() only when they have JSONObject streamData.
                mpView.rootView?.postOnAnimation {
                    //停止播放
                    outer.displayList.forEach {
                        if (it.type == 0) {
                            it.player?.e()
                        } else {
                            if (it.streamData is JSONObject) {
                                it.player?.d()
                            }
                        }
                    }
                }
            }

            "MPLiveModel:event:previewPlaybackStream" -> {
                // This does the same three things as previewRoomStream: binds the video view,
                // hides the mask on click and hides the preview container.
                mpView.bindClick(R.id.live_tx_cloud_video) {
                    outer.previewController.bindView(this)
                }
                mpView.bindClick(R.id.live_tx_cloud_view_mask) {
                    visibility = View.GONE
                }
                // The container stays hidden until pushRoomStream shows it again.
                outer.previewContainer.visibility = View.GONE
            }
            "MPLiveModel:event:previewRoomStream" -> {
                mpView.bindClick(R.id.live_tx_cloud_video) {
                    outer.previewController.bindView(this)
                }
                mpView.bindClick(R.id.live_tx_cloud_view_mask) {
                    visibility = View.GONE
                }
                outer.previewContainer.visibility = View.GONE
            }
            "MPLiveModel:event:joinPlaybackStream" -> {
                mpView.bindClick(R.id.live_tx_cloud_view_mask) {
                    visibility = View.GONE
                }
                outer.previewContainer.visibility = View.GONE
                // Holder 0 is bound to the controller before the playback check, so it is bound
                // even when nothing is played.
                val holder = outer.displayList[0]
                outer.previewController.bindHolder(holder)
                // Nothing is played in playback or chat mode. Otherwise active is set true before
                // the view check, so a null view returns from invoke with active already true and
                // no player call.
                if (outer.model.isPlayback || outer.isChatMode) {// 视频播放
                } else {
                    //播放视频
                    holder.active = true
                    holder.player?.a(outer.model.liveInfo.getString("play_url"), holder.view ?: return)
                }
            }
            "MPLiveModel:event:joinRoomStream" -> {
                mpView.bindClick(R.id.live_tx_cloud_view_mask) {
                    visibility = View.GONE
                }
                outer.previewContainer.visibility = View.GONE
                val holder = outer.displayList[0]
                outer.previewController.bindHolder(holder)
                // This matches joinPlaybackStream but plays liveInfo url.flv.medium instead of
                // play_url, with the same early return on a null view.
                if (outer.model.isPlayback || outer.isChatMode) {// 视频播放
                } else {
                    holder.active = true
                    holder.player?.a(
                        outer.model.liveInfo.getJSONObject("url").getJSONObject("flv")
                            .getString("medium"), holder.view ?: return
                    )
                }
            }
            "MPLiveModel:event:quitRoomStream" -> {
                (sender as? Boolean)?.let {
                    // Only a Boolean sender is passed on to quitRoom.
                    outer.previewController.quitRoom(it)
                }
            }

            "MPLivePlayFragment:onResume" -> {
                val holder = outer.displayList[0]
                // Holder 0's view is moved only when its parent is not videoContainer. It is
                // removed from its old parent first because Android throws when adding a view that
                // already has a parent.
                if (holder.view?.parent != outer.videoContainer) {
                    (holder.view?.parent as? ViewGroup)?.removeView(holder.view)
                    holder.view?.let {
                        outer.attachVideoView(it)
                        // Index 0 places chatView first among videoContainer's children, so it is
                        // drawn beneath them.
                        outer.videoContainer.addView(outer.chatView, 0)
                    }
                }
            }
            "MPLiveModel:event:requestJoinAnchorChatStream" -> {
                // This branch only logs, on the UI thread.
                mpView.hostActivity.runOnUiThread {
                    AppLog.c("MPLivePreviewController", "MPLiveModel:event:requestJoinAnchorChatStream")
                }
            }

            "MPLiveModel:event:pushRoomStream" -> {
                mpView.bindClick(R.id.live_tx_cloud_view_mask) {
                    visibility = View.VISIBLE
                }
                outer.previewContainer.visibility = View.VISIBLE
                // The mask and preview container hidden by the preview and join events are shown
                // again, then the local preview is prepared before display state 3 is set.
                outer.previewController.prepareLocalPreview()
                outer.setDisplayState(3)
            }
            "fragment:onDestroyView" -> {
                // Streamer c() and e() are called first. After that, only positive-type holders
                // that are active and hold data release their players; inactive holders and type 0
                // are not touched here.
                outer.streamer?.c()
                outer.streamer?.e()
                outer.displayList.forEach {
                    if (it.type > 0 && it.active) {
                        if (it.streamData != null) {
                            it.player?.d()
                        }
                    }
                }
            }
        }
    }
}
