/*
 * When invoked with an MPView, wires the image-video editor screen's views to its controller. It
 * binds the back and finish buttons, three bottom tabs that switch between the template, music and
 * picture panels, and the preview player with its seek bar and full-screen toggle. Chooser panels
 * are created inside two container views and stored on the controller, so the tab handlers depend
 * on bindViews having run first. A single property listener reacts to model events by name: load
 * completion, network and sync errors, image sync with download of remote images, playback, draft
 * saving and template application.
 */
package com.eltator.ivwen.video.album

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.eltator.gallery.GalleryFiles
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R
import com.meicam.sdk.NvsLiveWindow
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ClickUtils
import com.umeng.apm.monitor.EventTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.PublishStateEvent
import okio.buffer
import okio.sink
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Implements (MPView) -> Unit, so calling an instance with an MPView runs bindViews on that view.
 */
class PreviewViewsBinder(
    private val outer: ImagesVideoController,
    internal val layoutInflater: LayoutInflater
) : (MPView) -> Unit {

    /** The editor's controller, as the tab and panel pieces reach it. */
    internal val controller: ImagesVideoController get() = outer

    override fun invoke(mpView: MPView) = bindViews(mpView)

    /**
     * Most lookups use !! and throw NullPointerException if an id is missing from the layout. The
     * three indicator lines are the only views looked up nullably and touched with ?.
     */
    private fun bindViews(mpView: MPView) {
        mpView.bind<View>(R.id.button_back_iv_text) {
            setOnClickListener {
                // The confirm callback hides the alert, finishes the host activity and, when the
                // model has a non-empty draftId, posts PublishStateEvent(true). The other callback
                // only hides the alert.
                outer.alert.showAlert(mpView.hostActivity, "退出编辑后本次操作不被保存，还需要退出么？", "退出", {
                    AppLogger.logVerbose2("ImagesVideoController", "userCancelled:")
                    outer.alert.hide()
                    mpView.hostActivity.finish()
                    if (!TextUtils.isEmpty(outer.model.draftId)) {
                        EventBus.getDefault().post(PublishStateEvent(true))
                    }
                }, "继续编辑", {
                    outer.alert.hide()
                })
            }
        }
        mpView.bind<View>(R.id.images_video_preview_layout) {
            // The cast requires the preview layout to be a FrameLayout; otherwise
            // ClassCastException is thrown. The loop and text-limit choosers reuse the same
            // container through the smart cast.
            outer.captionChooser = CaptionChooser(outer.model, layoutInflater, this as FrameLayout)
            outer.loopChooser = LoopChooser(outer.model, layoutInflater, this)
            outer.textNumLimitChooser = TextNumLimitChooser(outer.model, layoutInflater, this)
        }

        mpView.bind<View>(R.id.images_video_preview_bottom_controller) {
            // The bottom controller must also be a FrameLayout. Only the template chooser is given
            // the controller's alert.
            outer.templateChooser = TemplateChooser(outer.model, layoutInflater, this as FrameLayout, outer.alert)
            outer.musicChooser = MusicChooser(outer.model, layoutInflater, this)
            outer.pictureChooser = PictureChooser(outer.model, layoutInflater, this)
        }

        // The starting state shows only the template panel, matching the template tab's initial
        // selection. Each chooser's view must be non-null once constructed, or the !! throws.
        outer.templateChooser.view!!.visibility = View.VISIBLE
        outer.musicChooser.view!!.visibility = View.GONE
        outer.pictureChooser.view!!.visibility = View.GONE
        outer.captionChooser.view!!.visibility = View.GONE

        val templateIndicator = mpView.findViewById<View>(R.id.images_video_preview_template_line)
        val musicIndicator = mpView.findViewById<View>(R.id.images_video_preview_music_line)
        val pictureIndicator = mpView.findViewById<View>(R.id.images_video_preview_picture_line)

        val templateText = mpView.findViewById<TextView>(R.id.images_video_preview_template)!!
        val musicText = mpView.findViewById<TextView>(R.id.images_video_preview_music)!!
        val pictureText = mpView.findViewById<TextView>(R.id.images_video_preview_picture)!!

        // Each tab click makes its own indicator VISIBLE and the others INVISIBLE, colours its
        // label black and the others grey, and shows only its own panel. The template and picture
        // tabs also hide the caption chooser; the music tab leaves it as it is.
        templateText.setOnClickListener {
            outer.captionChooser.hide()
            templateIndicator?.visibility = View.VISIBLE
            musicIndicator?.visibility = View.INVISIBLE
            pictureIndicator?.visibility = View.INVISIBLE
            templateText.setTextColor(Color.parseColor("#000000"))
            musicText.setTextColor(Color.parseColor("#999999"))
            pictureText.setTextColor(Color.parseColor("#999999"))
            outer.templateChooser.view!!.visibility = View.VISIBLE
            outer.musicChooser.view!!.visibility = View.GONE
            outer.pictureChooser.view!!.visibility = View.GONE
        }
        musicText.setOnClickListener {
            templateIndicator?.visibility = View.INVISIBLE
            musicIndicator?.visibility = View.VISIBLE
            pictureIndicator?.visibility = View.INVISIBLE
            templateText.setTextColor(Color.parseColor("#999999"))
            musicText.setTextColor(Color.parseColor("#000000"))
            pictureText.setTextColor(Color.parseColor("#999999"))
            outer.templateChooser.view!!.visibility = View.GONE
            outer.musicChooser.view!!.visibility = View.VISIBLE
            outer.pictureChooser.view!!.visibility = View.GONE
        }
        pictureText.setOnClickListener {
            outer.captionChooser.hide()
            templateIndicator?.visibility = View.INVISIBLE
            musicIndicator?.visibility = View.INVISIBLE
            pictureIndicator?.visibility = View.VISIBLE
            templateText.setTextColor(Color.parseColor("#999999"))
            musicText.setTextColor(Color.parseColor("#999999"))
            pictureText.setTextColor(Color.parseColor("#000000"))
            outer.templateChooser.view!!.visibility = View.GONE
            outer.musicChooser.view!!.visibility = View.GONE
            outer.pictureChooser.view!!.visibility = View.VISIBLE
        }

        // These assignments fill the controller's player fields that the click and event handlers
        // below read, so they must be set before any of those handlers fire.
        outer.seekBar = mpView.findViewById<SeekBar>(R.id.images_video_preview_player_seekbar)!!
        outer.seekBarText = mpView.findViewById<TextView>(R.id.images_video_preview_player_seekbar_txt)!!
        val layout = mpView.findViewById<FrameLayout>(R.id.images_video_preview_player)!!
        outer.playButton = mpView.findViewById<ImageView>(R.id.images_video_preview_player_a)!!
        outer.nvsLiveWindow = mpView.findViewById<NvsLiveWindow>(R.id.images_video_preview_player_view)!!
        // The click always resets the play button's background, but acts further only in
        // VIEW_NORMAL. Entering full screen pauses playback, clears isPlaying and seeks the
        // timeline to currentStreamPosition so the frame shown is the one where playback stopped.
        mpView.bind<ImageView>(R.id.images_video_preview_player_full) {
            setOnClickListener {
                outer.playButton.setBackgroundResource(R.drawable.icon_play2)
                if (outer.viewState == ImagesVideoController.VIEW_NORMAL) {
                    outer.viewState = ImagesVideoController.VIEW_FULL
                    outer.pauseVideo()
                    outer.isPlaying = false
                    outer.model.templateTrack.timeline.seekTimeline(outer.currentStreamPosition, 0)
                    var expectedWidth = outer.model.screenWidth
                    var expectedHeight = outer.model.screenHeight
                    // This fits a 9:16 box inside the screen using integer division. For
                    // 1080x1920, 1920/16*9 = 1080, which is not greater than 1080, so the height
                    // becomes 1080/9*16 = 1920. For 1080x1800, 1800/16*9 = 1008, so the width
                    // shrinks to 1008 and the height stays 1800.
                    if (expectedWidth > expectedHeight / 16 * 9) {
                        expectedWidth = expectedHeight / 16 * 9
                    } else {
                        expectedHeight = expectedWidth / 9 * 16
                    }
                    outer.playButton.visibility = View.VISIBLE
                    (outer.nvsLiveWindow!!.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
                    // The live window and the seek bar text both get LinearLayout.LayoutParams of
                    // the fitted size, so their parents must accept LinearLayout params.
                    outer.nvsLiveWindow!!.layoutParams =
                        LinearLayout.LayoutParams(expectedWidth, expectedHeight)
                    (outer.seekBarText.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
                    outer.seekBarText.layoutParams = LinearLayout.LayoutParams(expectedWidth, expectedHeight)
                    setImageResource(R.drawable.icon_nvs_play_shrink)
                    // The resize module receives the same fitted width and height, as floats.
                    outer.resizeModule.setRectFilter(expectedWidth.toFloat(), expectedHeight.toFloat())
                }
            }
            mpView.bind<View>(R.id.images_video_full_back_iv) {
                setOnClickListener {
                    // The full-screen back view delegates to the controller's backButton listener
                    // and passes the clicked view on.
                    outer.backButton.onClick(it)
                }
            }
            outer.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Every progress change, whether from the user or from code, seeks the stream when
                // streamAPI is non-null. Progress is on the scale of roughDuration divided by 1000
                // (see the load event), so multiplying by 1000 maps it back: progress 12 seeks to
                // 12000. The position is then read back and streamPositionChanged is posted.
                override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                    val streamAPI = outer.model.streamAPI
                    if (streamAPI != null) {
                        streamAPI.seekTimeline(
                            outer.model.templateTrack.timeline,
                            (p0!!.progress * 1000).toLong(),
                            0
                        )
                        outer.currentStreamPosition = streamAPI.currentStreamPosition
                        outer.model.postEvent("ImagesVideoModel:event:streamPositionChanged")
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {}

                override fun onStopTrackingTouch(p0: SeekBar?) {}
            })
            // This toggles playback and keeps isPlaying in step with the call made. The playVideo,
            // pasueVideo and full-screen handlers read isPlaying to decide what to do.
            outer.playButton.setOnClickListener {
                if (outer.isPlaying) {
                    outer.pauseVideo()
                    outer.isPlaying = false
                } else {
                    outer.playVideo()
                    outer.isPlaying = true
                }
            }
            mpView.bind<View>(R.id.images_video_preview_layout_ab_btn_fin_txt) {
                setOnClickListener {
                    // The click is ignored when ClickUtils reports a repeat within 1000 ms, while
                    // the wait dialog is shown, or while the model is marking.
                    if (!ClickUtils.isFastClick(1000)) {
                        if (outer.progressUtils.isWaitDialogShown())
                            return@setOnClickListener
                        if (outer.model.isMarking)
                            return@setOnClickListener

                        // When fromFinishButton is true, the click is tracked. An empty model text
                        // then shows a two-choice alert that calls shareAudio(false) or
                        // shareAudio(true), while a non-empty text goes straight to
                        // shareAudio(false). When fromFinishButton is false, shareAudio(true) is
                        // called without any prompt.
                        if (outer.fromFinishButton()) {
                            EventTracker.getInstance()
                                .trackViewClickExt1("video_complete", "bjcg_click", outer.model.albumJson.toJSONString())
                            if (TextUtils.isEmpty(outer.model.text.toString())) {
                                outer.alert.showAlert(mpView.hostActivity,
                                    "您确定要现在发布吗？\n不添加自媒体号是无法发布文章的",
                                    "现在发布",
                                    View.OnClickListener {
                                        outer.alert.hide()
                                        outer.model.shareAudio(false)
                                    }, "去设置",
                                    View.OnClickListener {
                                        outer.alert.hide()
                                        outer.model.shareAudio(true)
                                    })
                                return@setOnClickListener
                            }
                            outer.model.shareAudio(false)
                        } else {
                            outer.model.shareAudio(true)
                        }
                    }
                }
            }
            // A single listener handles every model event by name. The sender carries extra data
            // for some events: a Boolean or the string sub_title for applyTemplate, and sub_title
            // for playVideo.
            mpView.addPropertyListener { sender: Any, propertyName: String ->
                val tag = "ImagesVideoController"
                when (propertyName) {
                    "ImagesVideoModel:event:load" -> {
                        // The logged time counts from the controller's loadStartTime, so that
                        // field must be set when loading begins.
                        val timeSpent = System.currentTimeMillis() - outer.loadStartTime
                        AppLogger.logVerbose2(tag, "同步影集图片耗时=" + timeSpent + "ms")

                        // do some complete initialize here.
                        outer.model.templateTrack.timeline.refresh()
                        // Both timelines are refreshed, the picture track is prepared and the
                        // preview track is started, in that order, before the UI changes are
                        // queued with layout.post.
                        outer.model.musicTrack.timeline.refresh()
                        outer.model.pictureTrack.prepare()
                        outer.model.previewTrack.start()
                        layout.post {
                            outer.progressUtils.hideWaitDialog(mpView.hostActivity)
                            // The seek bar max is roughDuration / 1000, truncated: 65400 gives 65.
                            // The progress listener above multiplies by 1000 to get back to
                            // roughDuration's scale.
                            outer.seekBar.max = (outer.model.roughDuration / 1000).toInt()
                            outer.alert.hide()
                        }
                    }
                    "RxViewModel:event:net:error" -> hostActivity.runOnUiThread {
                        // On a network error, the open alert and the wait dialog are cleared on
                        // the UI thread, and the notice is queued after them; its button only
                        // hides it.
                        outer.alert.hide()
                        outer.progressUtils.hideWaitDialog(mpView.hostActivity)
                        layout.post {
                            outer.alert.showTitleTxt(hostActivity, "网络似乎断开了,请稍后再试.", {
                                outer.alert.hide()
                            })
                        }
                    }
                    "ImagesVideoModel:event:mark" -> {
                        // Marking hides the caption chooser and calls the activity's onPause
                        // directly, but only when the host is an ImagesVideoActivity.
                        outer.captionChooser.hide()
                        (hostActivity as? ImagesVideoActivity)?.onPause()
                    }
                    "ImagesVideoModel:event:refreshImages" -> outer.pictureChooser.refresh()
                    "ImagesVideoModel:event:ready" -> outer.progressUtils.showWaitDialog(hostActivity, "处理中")
                    "ImagesVideoModel:event:sync:error" -> {
                        hostActivity.runOnUiThread {
                            // On a sync error, the wait dialog is hidden and a notice is shown
                            // whose button only hides the alert.
                            outer.progressUtils.hideWaitDialog(mpView.hostActivity)
                            layout.post {
                                outer.alert.showTitleTxt(hostActivity, "同步失败", {
                                    outer.alert.hide()
                                })
                            }
                        }
                    }
                    "ImagesVideoModel:event:sync:exception" -> {
                        hostActivity.runOnUiThread {
                            // Unlike sync:error, this alert's button calls model.sync() again and
                            // does not hide the alert itself.
                            outer.progressUtils.hideWaitDialog(mpView.hostActivity)
                            layout.post {
                                outer.alert.showTitleTxt(hostActivity, "图集同步失败，建议重新同步", {
                                    outer.model.sync()
                                })
                            }
                        }
                    }
                    "ImagesVideoModel:event:images:sync" -> {
                        // This records the sync time, then walks model.images and rewrites each
                        // imgPath through GalleryFiles.toLocalPath. Paths that still start with
                        // http are downloaded to localPathOf(jsonObject) with a blocking execute()
                        // on whichever thread delivers this event. The entry then points at the
                        // local file, and the mapping is stored with putLocalPath.
                        outer.imagesSyncTime = System.currentTimeMillis()
                        for (i in outer.model.images.indices) {
                            val jsonObject = outer.model.images.getJSONObject(i)
                            val newPath = GalleryFiles.toLocalPath(jsonObject.getString("imgPath"))
                            jsonObject["imgPath"] = newPath
                            // originPath is read after the rewrite, so it holds the toLocalPath
                            // result, not the value the entry arrived with.
                            val originPath = jsonObject.getString("imgPath")
                            // 远程图片路径，下载保存到本地
                            if (!TextUtils.isEmpty(originPath) && (originPath.startsWith("http") || originPath.startsWith("https"))) {
                                AppLogger.logVerbose2("ImagesVideoController", "检查后图片路径：$originPath，开始下载")
                                val localImageFile = File(outer.model.localPathOf(jsonObject))
                                // An existing file at the local path is taken as already
                                // downloaded, and the network call is skipped.
                                if (!localImageFile.exists()) {
                                    try {
                                        // A null body makes body!! throw, which the catch handles
                                        // like any other failure. The response body and the
                                        // buffered sink are each closed by use once writeAll has
                                        // copied the stream.
                                        val body = outer.model.httpService.download(originPath).execute().body()
                                        body.use {
                                            val sink = localImageFile.sink().buffer()
                                            sink.use {
                                                sink.writeAll(body!!.source())
                                                sink.flush()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // The partial file is deleted so the exists check above
                                        // will not take it for a finished download later. An error
                                        // alert is queued on the UI thread, and continue leaves
                                        // this entry's imgPath as toLocalPath returned it.
                                        localImageFile.delete()
                                        hostActivity.runOnUiThread {
                                            outer.progressUtils.hideWaitDialog(mpView.hostActivity)
                                            layout.post {
                                                outer.alert.showTitleTxt(hostActivity, "图集同步失败", {
                                                    // finishedOk makes the first click on any of these
                                                    // alerts set the flag and call model.sync(). Later
                                                    // clicks only hide the alert while the flag stays
                                                    // true, so several failed images lead to one resync
                                                    // from these alerts.
                                                    if (outer.finishedOk.get()) {
                                                        outer.alert.hide()
                                                        return@showTitleTxt
                                                    }
                                                    AppLogger.logWarn(
                                                        "ImagesVideoController",
                                                        "syncImages exception:" + localImageFile.absolutePath
                                                    )
                                                    outer.finishedOk.set(true)
                                                    outer.alert.hide()
                                                    outer.model.sync()
                                                })
                                            }
                                        }
                                        continue
                                    }
                                }
                                // Both the entry and the GalleryFiles mapping now point at the
                                // downloaded file's absolute path.
                                jsonObject["imgPath"] = localImageFile.absolutePath
                                GalleryFiles.putLocalPath(originPath, localImageFile.absolutePath)
                                AppLogger.logVerbose2(
                                    "ImagesVideoController",
                                    "检查后图片路径：$originPath，下载完成，本地路径：" + localImageFile.absolutePath
                                )
                            } else {
                                // 本地图片路径，不做处理
                                AppLogger.logVerbose2(tag, "检查后获取本地图片路径：$originPath")
                            }
                        }
                        // Image loading is marked finished after the loop, even when some
                        // downloads failed.
                        outer.model.setImagesLoading(false)
                    }
                    "ImagesVideoModel:event:playVideo" -> {
                        // Playback resumes only if isPlaying shows it was playing before; a
                        // sub_title sender also calls the activity's onResume directly.
                        if (outer.isPlaying) {
                            outer.playVideo()
                        }
                        if (sender == "sub_title") {
                            (hostActivity as? ImagesVideoActivity)?.onResume()
                        }
                    }
                    "ImagesVideoModel:event:pasueVideo" -> {
                        // The event name is matched exactly as spelled, and playback pauses only
                        // while isPlaying is true.
                        if (outer.isPlaying) {
                            outer.pauseVideo()
                        }
                    }
                    "ImagesVideoModel:event:savedraft:causeof:shareaudio" -> {
                        // The click is tracked, the old draft is cleared before a new one is
                        // saved, and the host returns RESULT_OK with no data and then finishes.
                        EventTracker.getInstance().trackViewClickExt1("return_pop", "bccg_click", outer.model.albumJson.toJSONString())
                        outer.model.clearDraft()
                        outer.model.saveDraft()
                        hostActivity.setResult(Activity.RESULT_OK)
                        hostActivity.finish()
                    }
                    "ImagesVideoModel:event:load:failed" -> hostActivity.finish()
                    "ImagesVideoModel:event:applyTemplate" -> {
                        // A Boolean sender only updates the picture chooser and skips rendering
                        // altogether.
                        if (sender is Boolean) {
                            outer.updatePictureChooser(sender)
                            return@addPropertyListener
                        }
                        if (sender == "sub_title") {
                            (hostActivity as? ImagesVideoActivity)?.onResume()
                        }
                        // applyTemplateTime is recorded. The wait dialog and a rendering alert are
                        // shown unless the dialog is already up, and this work is queued on the UI
                        // thread, not run inline.
                        outer.applyTemplateTime = System.currentTimeMillis()
                        if (!outer.progressUtils.isWaitDialogShown()) {
                            hostActivity.runOnUiThread {
                                outer.progressUtils.showWaitDialog(hostActivity, "处理中")
                                layout.post {
                                    outer.alert.hide()
                                    outer.alert.showTitleTxt(hostActivity, "渲染中...", {
                                        outer.alert.hide()
                                    })
                                }
                            }
                        }
                        // A copy of selectedImages is taken into a new ArrayList, so prepareImages
                        // works on a snapshot of the selection.
                        val lst = outer.model.selectedImages.toCollection(ArrayList())
                        // An empty selection goes to handleRenderFailure, which is given the
                        // default-template message, and prepareImages is never called.
                        if (lst.size <= 0) {
                            AppLogger.logDebug2(tag, "generatePhotoAlbum： pics list is empty")
                            // 设置为默认模版
                            outer.handleRenderFailure("图片丢失，已经切换为默认模版")
                            return@addPropertyListener
                        }
                        outer.prepareImages(lst)
                    }
                }
            }
        }
    }
}
