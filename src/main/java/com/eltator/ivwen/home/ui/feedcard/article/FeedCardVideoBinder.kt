/*
 * Binds one feed video's JSON data to a FeedCardVideoPlayerNew when the binder is invoked as a
 * function. After a post, the player's height is set from the video's width and height. If the
 * sender holds a saved "playerState", the player is only moved back to the stored position and
 * those keys are cleared. Otherwise it sets up click handlers, a cover thumbnail, play options and
 * a play listener, then builds them onto the player. The sender JSONObject is shared state: it
 * keeps the saved position and the last pause mark under "video_pause_duration", and it is merged
 * with the video fields before each notification or report.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.FeedCardTracker
import java.io.File
import java.util.Locale

internal class FeedCardVideoBinder(
    private val outer: MainBinder,
    private val video: JSONObject,
    private val sender: Any,
) : (FeedCardVideoPlayerNew) -> Unit {

    private fun bindFeedCardPlayer(player: FeedCardVideoPlayerNew) {
        player.needSoundIcon = false
        // A player already in state 2 is left as it is: no resizing, seeking or listener setup
        // happens.
        if (player.currentState == 2) {
            return
        }
        // The height is computed inside post, so it uses player.width as read on a later pass of
        // the UI thread's queue, not the width at bind time.
        player.post {
            val params = player.layoutParams
            val videoWidth = video.getIntValue("width")
            val videoHeight = video.getIntValue("height")
            // Only landscape videos keep their ratio. For example, 1920x1080 on a 1000 px wide
            // player gives 1000 * 0.5625 = 562. Square and portrait videos get 0.75 of the width,
            // so 750 here. Missing sizes read as 0 and fall into the square case.
            params.height = when {
                videoWidth == videoHeight -> (player.width * 0.75f).toInt()
                videoWidth > videoHeight -> (player.width * (videoHeight / videoWidth.toFloat())).toInt()
                videoWidth < videoHeight -> (player.width * 0.75f).toInt()
                else -> (player.width * 0.75f).toInt()
            }
            player.layoutParams = params
        }

        // 将当前播放位置置为上次停留位置
        if ((sender as JSONObject).containsKey("playerState")) {
            Log.d("VideoPlayerView", "sender.containsKey(playerState)")
            // The saved position is used both as the start seek and as an immediate seek. Playback
            // resumes only when the saved playerState is true.
            player.setSeekOnStart(sender.getLongValue("playerPos"))
            if (!sender.getBooleanValue("playerState")) {
                Log.d("VideoPlayerView", "onVideoPause")
                player.seekTo(sender.getLongValue("playerPos"))
            } else {
                Log.d("VideoPlayerView", "clickStartIcon")
                player.seekTo(sender.getLongValue("playerPos"))
                player.onVideoResume()
            }
            // Clearing both keys makes the next bind of this sender take the full setup path
            // instead of restoring again.
            sender.remove("playerState")
            sender.remove("playerPos")
        } else {
            Log.d("VideoPlayerView", "sender. not containsKey")
            // The sender's "duration" is multiplied by 1000, so 95 becomes 95000.
            player.setDurationText(sender.getIntValue("duration") * 1000)
            // The surface, start button and thumb all get the same handler. It opens the detail
            // route with the current play position as "position", then sends the click
            // notification with the merged sender.
            player.findViewById<View>(R.id.surface_container).setOnClickListener {
                RouterWrapper.buildPostcard(video.getString("detail_uri") ?: "")
                    ?.withInt("position", player.currentPositionWhenPlaying)
                    ?.navigation(outer.outer.activity)
                VideoView.getHost(outer.outer.outer).model.notifyChangedWith("FeedCardController:main:clicked", sender.apply {
                    putAll(video)
                    put("__contentType__", WorksType.valueOf(video.getIntValue("works_type")).nameInHans())
                })
            }
            player.findViewById<View>(R.id.start).setOnClickListener {
                RouterWrapper.buildPostcard(video.getString("detail_uri") ?: "")
                    ?.withInt("position", player.currentPositionWhenPlaying)
                    ?.navigation(outer.outer.activity)
                VideoView.getHost(outer.outer.outer).model.notifyChangedWith("FeedCardController:main:clicked", sender.apply {
                    putAll(video)
                    put("__contentType__", WorksType.valueOf(video.getIntValue("works_type")).nameInHans())
                })
            }
            player.findViewById<View>(R.id.thumb).setOnClickListener {
                RouterWrapper.buildPostcard(video.getString("detail_uri") ?: "")
                    ?.withInt("position", player.currentPositionWhenPlaying)
                    ?.navigation(outer.outer.activity)
                VideoView.getHost(outer.outer.outer).model.notifyChangedWith("FeedCardController:main:clicked", sender.apply {
                    putAll(video)
                    put("__contentType__", WorksType.valueOf(video.getIntValue("works_type")).nameInHans())
                })
            }
            // The cover from "cover_img_url" becomes the player's thumbnail, cropped to fill it.
            val imageView = MPDraweeView(outer.outer.activity)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageUrl(SafeJsonGetters.a(video, "cover_img_url", true))
            // The options turn on caching under the app cache directory and looping. They turn off
            // auto-fullscreen, rotation, touch gestures and the Wi-Fi tip, and use the description
            // as the title.
            val videoOption = VideoOptionBuilder().apply {
                setThumbImageView(imageView)
                setUrl(video.getString("url") ?: "")
                setPlayTag("feedcard")
                setPlayPosition(0)
                setCachePath(File(FileUtils.getCacheDirPath(MPApplication.Companion.getInstance())))
                setAutoFullWithSize(false)
                setReleaseWhenLossAudio(false)
                setShowFullAnimation(false)
                setShowPauseCover(false)
                setNeedShowWifiTip(false)
                setRotateViewAuto(false)
                setRotateWithSystem(false)
                setThumbPlay(false)
                setVideoTitle(video.getString("description") ?: "")
                setIsTouchWiget(false)
                setIsTouchWigetFull(false)
                setCacheWithPlay(true)
                setLooping(true)
            }

            // Clearing first leaves only the new listener, which is tied to this video and sender,
            // to receive callbacks.
            player.setFeedCardVideoPlayListener(null)
            player.setFeedCardVideoPlayListener(object : FeedCardVideoPlayerNew.FeedCardVideoPlayListener {
                override fun onPlayStart(totalDuration: Int) {
                    // Each play start reports a stay, passing the sender merged with the video
                    // fields.
                    outer.outer.outer.reportVideoStay(sender.apply { this.putAll(video) })
                }

                override fun onProgress(progress: Int, currentPosition: Int, totalDuration: Int) {
                }

                // On replay, the time played is the total duration minus the last pause mark, and
                // then the mark resets to 0. For example, a total of 30000 ms with a mark of 12.0
                // gives 18.0 s.
                override fun onReplay(totalDuration: Int) {
                    (sender as? JSONObject)?.also { obj ->
                        val pauseDuration = obj.getFloatValue("video_pause_duration")
                        obj.put("video_pause_duration", 0.0f)
                        // Formatting with Locale.US keeps a dot as the decimal separator, so
                        // toFloatOrNull can parse the one-decimal string. A result of zero or
                        // below is raised to 0.1.
                        val curPlayDuration = ("%.1f".format(Locale.US, (totalDuration / 1000f) - pauseDuration).toFloatOrNull() ?: 0f)
                            .coerceAtLeast(0.1f)
                        UmengTracker.track("UM_Event_FeedVideoPlay", mapOf(
                            "UM_Key_ContentID" to video.getString("mask_id"),
                            "UM_Key_ContentType" to WorksType.valueOf(video.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PlayDuration" to curPlayDuration
                        ))
                        // A replay is reported with a progress of 100.
                        FeedCardTracker.a(sender.apply { putAll(video) } as JSONObject, curPlayDuration, 100)
                    }
                }

                // On pause, only the part played since the previous mark is reported. For example,
                // a position of 20500 ms after a mark of 12.0 gives 8.5 s, and 20.5 becomes the
                // new mark.
                override fun onPause(progress: Int, currentPosition: Int, totalDuration: Int) {
                    (sender as? JSONObject)?.also { obj ->
                        val totalPlayDuration = currentPosition / 1000f
                        val pauseDuration = obj.getFloatValue("video_pause_duration")
                        obj.put("video_pause_duration", totalPlayDuration)
                        val curPlayDuration = ("%.1f".format(Locale.US, totalPlayDuration - pauseDuration).toFloatOrNull() ?: 0f)
                            .coerceAtLeast(0.1f)
                        UmengTracker.track("UM_Event_FeedVideoPlay", mapOf(
                            "UM_Key_ContentID" to video.getString("mask_id"),
                            "UM_Key_ContentType" to WorksType.valueOf(video.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PlayDuration" to curPlayDuration
                        ))
                        FeedCardTracker.a(sender.apply { putAll(video) } as JSONObject, curPlayDuration, progress)
                    }
                }
            })
            // Building applies every option above to the player. This happens only on the
            // full-setup path.
            videoOption.build(player)
        }
    }

    /**
     * Invoking the binder runs the whole bind on the given player.
     */
    override fun invoke(player: FeedCardVideoPlayerNew) {
        bindFeedCardPlayer(player)
    }
}
