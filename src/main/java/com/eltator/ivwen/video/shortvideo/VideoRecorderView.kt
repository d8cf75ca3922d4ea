/*
 * Drives a short-video recording screen: it inflates the recorder layout, binds an MPVideoRecorder
 * to a live preview window, and turns the model's property and event notifications into visibility
 * changes across tool groups, the timeline and the next/prev buttons. Recorded clips are tracked
 * in three places that must stay in step: the "temp_files" array in the model's project state, the
 * timeline's segments, and the running totalDuration in milliseconds. onComponentRender has to run
 * first because it sets every lateinit view and the recorder. After that, onHostResume restarts
 * the preview, and clicks, taps, flings and pinches on the preview change the recorder, the filter
 * or the navigation.
 */
package com.eltator.ivwen.video.shortvideo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPVideoRecorder
import com.eltator.ivwen.app.VideoManager
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.umeng.apm.monitor.HostPopupWindow
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.MiscUtils
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.video.CustomProgressDialog
import com.eltator.mpui.video.RecordTimelineView
import com.meicam.sdk.NvsLiveWindow
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.VideoEffectTab
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.c
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the view layer for a VideoModel and as its own click, touch, gesture and pinch listener.
 * Every lateinit field is assigned in onComponentRender. Calling a lifecycle or listener method
 * before that point throws UninitializedPropertyAccessException.
 */
class VideoRecorderView(activity: FragmentActivity) : AbstractView<VideoModel>(activity), GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Popup that holds the filter panel. showFilterPopup sets it, and both hideFocusView and the
     * panel's own callbacks dismiss it, which runs the dismiss listener that restores the bottom
     * tools.
     */
    private var vEffectOptions: HostPopupWindow? = null
    /**
     * Filter list shown inside the popup. It is cleared to null when the popup is dismissed, so
     * the refresh call in onFling does nothing while the panel is closed.
     */
    private var vFilterView: VideoOptionsEffectView.FilterView? = null
    private lateinit var vFilter: View
    private lateinit var vFilterTxt: TextView
    private lateinit var vMusicSelected: View
    private lateinit var vFocus: View
    private lateinit var permissionTipsLayout: View
    private lateinit var cameraPermissionActionTv: TextView
    private lateinit var cameraHasPermissionActionTv: TextView
    private lateinit var audioPermissionActionTv: TextView
    private lateinit var audioHasPermissionActionTv: TextView
    private lateinit var videoRecorderAlbum: ImageView
    private lateinit var videoRecorderAlbumTxt: TextView
    /**
     * Color filter list taken from the VeltaTix manager. Entry 0 becomes the default filter in
     * onComponentRender, and onFling steps through the entries by index with wrap-around.
     */
    private lateinit var filters: JSONArray
    private lateinit var gestureDetector: GestureDetector
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Accumulated pinch zoom passed to recorder.setZoom, kept within 0..1 by onScale.
     */
    private var scaleFactor: Float = 0f
    /**
     * Detector scale factor from the previous pinch callback, used to turn the detector's
     * cumulative factor into a per-event delta.
     */
    private var lastScaleFactor: Float = 0f
    /**
     * Recorder created in onComponentRender from the VeltaTix manager. Its clipCount decides
     * whether the prev/delete controls or the local-upload controls are shown.
     */
    private lateinit var recorder: MPVideoRecorder
    /**
     * Sum in milliseconds of all finished clips. onMaxDuration adds to it, a project restore
     * rebuilds it from temp_files, and both delete paths subtract from it. It feeds the timeline
     * text, the remaining-duration limit and the 3000 ms minimum required by the next button.
     */
    private var totalDuration = 0L
    /**
     * Processing dialog that is created only on the skip-preview next path. The compose callbacks
     * and the effect adapter's dismissProgress dismiss it.
     */
    private var progressDialog: CustomProgressDialog? = null
    /**
     * Player for background music during recording. playMusic creates it, pauseMusic and seekMusic
     * pause it, and clearMusicPlayer releases it on host destroy.
     */
    private var musicPlayer: MediaPlayer? = null
    /**
     * Filled from the model's default output path only while it is still empty, when recording
     * starts.
     */
    private var currentMusicUrl: String = ""
    private var hasChangeMusic = false
    val TAG = "VideoRecorderView"
    /**
     * Half of the 73 dp focus icon in pixels, subtracted from the tap point so the icon is centred
     * on the finger. At density 2 this gives 146 px / 2 = 73 px.
     */
    private val focusIconOffset = DensityUtils.dpToPx(73f, MPApplication.getInstance()) / 2
    /**
     * Minimum fling speed for a filter switch. At 0, any fling with non-zero horizontal velocity
     * qualifies.
     */
    private var minVelocity = 0
    /**
     * Minimum horizontal travel in pixels between the fling's start and end points. onFling
     * compares it against x coordinates only.
     */
    private val verticalMinDistance = 20
    private lateinit var vLayout: ViewGroup
    private lateinit var vDisplay: NvsLiveWindow
    private lateinit var vTimeline: RecordTimelineView
    private lateinit var vTimelineTxt: TextView
    private lateinit var vTipsTxt: TextView
    private lateinit var vClose: View
    private lateinit var vMusic: View
    private lateinit var vMusicTxt: View
    private lateinit var vEffect: View
    private lateinit var vEffectTxt: View
    private lateinit var vCamera: View
    private lateinit var vCameraTxt: View
    private lateinit var vStartRecording: View
    private lateinit var vStopRecording: View
    private lateinit var vNext: ImageView
    private lateinit var vNextTxt: TextView
    private lateinit var vPrev: View
    private lateinit var vPrevTxt: View
    private lateinit var vPrevLocal: View
    private lateinit var vPrevLocalTxt: TextView
    private lateinit var vToolsRecordingGroup: Group
    private lateinit var vToolsTopGroup: Group
    private lateinit var vToolsBottomGroup: Group
    private lateinit var albumGroup: Group
    private lateinit var recordNextGroup: Group

    /**
     * Stops and hides the focus ring and dismisses the filter popup. Every click, tap and fling
     * calls it first, so opening any other control also closes the filter panel and, through its
     * dismiss listener, brings the bottom tools back.
     */
    private fun hideFocusView() {
        vFocus.clearAnimation()
        vFocus.visibility = View.GONE
        vEffectOptions?.dismiss()
    }

    /**
     * Clears the bottom area so the filter popup can cover it. The bottom and next groups use
     * INVISIBLE, which keeps their layout space, while the prev, local and album controls use
     * GONE.
     */
    private fun hideBottomToolsForFilter() {
        vToolsBottomGroup.visibility = View.INVISIBLE
        recordNextGroup.visibility = View.INVISIBLE
        vPrev.visibility = View.GONE
        vPrevTxt.visibility = vPrev.visibility
        vPrevLocal.visibility = View.GONE
        vPrevLocalTxt.visibility = vPrevLocal.visibility
        albumGroup.visibility = vPrevLocal.visibility
    }

    /**
     * Builds a new FilterView and popup each time it is called. Both FilterView callbacks only
     * dismiss the popup, so all cleanup happens in the dismiss listener registered below.
     */
    private fun showFilterPopup() {
        vFilterView = VideoOptionsEffectView.FilterView(
                mActivity,
                1,
                {
                    vEffectOptions?.dismiss()
                },
                {
                    vEffectOptions?.dismiss()
                }
        )
        // The popup has a single tab, containing the filter view, bound to the same model as the
        // controller.
        val mList = arrayListOf(VideoEffectTab.a("滤镜", model, vFilterView!!))
        val popupWindow = HostPopupWindow(mActivity)
                .setController(VideoOptionsEffectView(mActivity, mList).apply { bindModel(model) })
                .setHeightDp(167f)
        // On dismiss, the model's panel flag is cleared and the bottom tools are recomputed before
        // vFilterView is reset and set to null, so onFling stops refreshing a panel that is no
        // longer shown.
        popupWindow.setOnDismissListener {
            model.setFilterPanelShown(false)
            refreshBottomToolsState()
            vFilterView?.reset()
            vFilterView = null
        }
        vEffectOptions = popupWindow
        vEffectOptions?.show(vLayout)
    }

    /**
     * Recomputes bottom-tool visibility from the current state instead of remembered values. The
     * next group depends on whether temp_files has entries, and prev versus local upload depends
     * on recorder.clipCount.
     */
    private fun refreshBottomToolsState() {
        vToolsBottomGroup.visibility = View.VISIBLE
        val tempFiles = model.getProjectState().getJSONArray("temp_files")
        if (tempFiles != null && tempFiles.size > 0) {
            recordNextGroup.visibility = View.VISIBLE
        } else {
            recordNextGroup.visibility = View.GONE
        }
        // prev and prevLocal are always opposite, and the album group follows prevLocal. For
        // example, clipCount 2 shows prev and hides local upload and album, while clipCount 0 does
        // the reverse.
        vPrev.visibility = if (recorder.clipCount > 0) View.VISIBLE else View.GONE
        vPrevTxt.visibility = vPrev.visibility
        vPrevLocal.visibility = if (recorder.clipCount > 0) View.GONE else View.VISIBLE
        vPrevLocalTxt.visibility = vPrevLocal.visibility
        albumGroup.visibility = vPrevLocal.visibility
    }

    /**
     * Fades out the tips text only when the config store's check passes, and calls the store's
     * follow-up method only after the animation has started.
     */
    private fun showTipsAnimation() {
        if (ConfigStore.a().D()) {
            vTipsTxt.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(mActivity, R.anim.video_filter_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                // The view is hidden when the fade ends, so it does not reappear at full opacity
                // after the animation clears.
                override fun onAnimationEnd(animation: Animation) {
                    vTipsTxt.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {

                }
            })
            vTipsTxt.startAnimation(animation)
            ConfigStore.a().E()
        }
    }

    /**
     * Reacts to model notifications by their property or event name string. Names not listed here,
     * and the empty branches, change nothing after the base class handles them.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "VideoModel:event:onSetMusicFailed" -> {
                ErrorToast.showToast(mActivity, "请重新选择音乐")
            }
            "VideoModel:property:causeof:shareaudio" -> {

            }
            "VideoModel:property:recorderFilter" -> {
                // Any running fade is cleared first so repeated filter changes restart the name
                // overlay instead of stacking animations.
                vFilter.clearAnimation()
                vFilter.visibility = View.VISIBLE
                // Only the last path segment is shown, so a filter name a/b/c is displayed as c.
                vFilterTxt.text = model.getFilterName().substringAfterLast("/")
                // The recorder is restarted with the new filter path, and the project state is
                // saved right after so the filter choice is stored together with the recorder
                // state.
                recorder.startRecording(model.getFilterPath())
                saveProjectState()
                val animation = AnimationUtils.loadAnimation(mActivity, R.anim.video_filter_out)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        vFilter.visibility = View.GONE
                    }

                    override fun onAnimationStart(animation: Animation) {

                    }
                })
                vFilter.startAnimation(animation)
            }
            "VideoModel:event:onStartVideoRecording" -> {
                // Recording has started, so every control except the recording group is hidden or
                // made invisible. The close button and top/bottom groups use INVISIBLE and keep
                // their space for when recording stops.
                vTipsTxt.clearAnimation()
                vTipsTxt.visibility = View.GONE
                vPrev.visibility = View.GONE
                vPrevTxt.visibility = View.GONE
                vPrevLocal.visibility = View.GONE
                vPrevLocalTxt.visibility = View.GONE
                albumGroup.visibility = vPrevLocal.visibility
                // The music-selected marker is hidden only if music is selected. The stop handler
                // shows it again under the same condition.
                if (model.isMusicSelected()) {
                    vMusicSelected.visibility = View.GONE
                }
                vClose.visibility = View.INVISIBLE
                vToolsTopGroup.visibility = View.INVISIBLE
                vToolsBottomGroup.visibility = View.INVISIBLE
                vToolsRecordingGroup.visibility = View.VISIBLE
                recordNextGroup.visibility = View.INVISIBLE
            }
            "VideoModel:event:onSetMusic" -> {

            }
            "VideoModel:event:onClearMusic" -> {
            }
            "VideoModel:event:onUploadVideo" -> {
                // Opens the media picker for one video with a custom button label and source tag.
                // The picked video is handled by VideoSelectLifecycleCallback, which receives this
                // view, while the activity result itself goes to a no-op callback.
                WeakActivityHolder.of(mActivity)
                        .newRequest()
                        .setShowCamera(true)
                        .setMediaType("视频")
                        .setSingleSelect(true)
                        .setSortByTime(false)
                        .setMaxCount(1)
                        .setShowPreview(false)
                        .setShowCamera(false)
                        .setButtonText("添加")
                        .setSource("shortVideo")
                        .setAnalyticsPage(model.getAnalyticsMainPage())
                        .start(mActivity, NoopActivityResultCallback,
                                VideoSelectLifecycleCallback(this@VideoRecorderView))
            }
            "VideoModel:property:recorderDefaultFilter" -> {
            }
            "VideoModel:event:onStopVideoRecording" -> {
                // Both modes restore the prev controls only when at least one clip exists. In
                // skip-preview mode the next icon is refreshed even with zero clips, while preview
                // mode refreshes it only together with the prev controls.
                if (model.isSkipPreview()) {
                    updateNextButtonIcon()
                    if (recorder.clipCount > 0) {
                        vPrev.visibility = View.VISIBLE
                        vPrevTxt.visibility = View.VISIBLE
                        vPrevLocal.visibility = View.GONE
                        vPrevLocalTxt.visibility = View.GONE
                        albumGroup.visibility = vPrevLocal.visibility
                    }
                } else {
                    if (recorder.clipCount > 0) {
                        updateNextButtonIcon()
                        vPrev.visibility = View.VISIBLE
                        vPrevTxt.visibility = View.VISIBLE
                        vPrevLocal.visibility = View.GONE
                        vPrevLocalTxt.visibility = View.GONE
                        albumGroup.visibility = vPrevLocal.visibility
                    }
                }
                // The remaining lines restore the idle layout after recording stops, mirroring the
                // recording-start branch, and then try the tips animation.
                if (model.isMusicSelected()) {
                    vMusicSelected.visibility = View.VISIBLE
                }
                vToolsTopGroup.visibility = View.VISIBLE
                vClose.visibility = View.VISIBLE
                vToolsBottomGroup.visibility = View.VISIBLE
                vToolsRecordingGroup.visibility = View.GONE
                recordNextGroup.visibility = View.VISIBLE
                showTipsAnimation()
            }
            "VideoModel:event:finishProject" -> {
                mActivity.finish()
            }
            "VideoModel:event:onFinishVideoRecording" -> {
                // In skip-preview mode the result is returned straight to the caller. Width and
                // height start at 570 and keep that value if reading the file or its metadata
                // throws.
                if (model.isSkipPreview()) {
                    var width = 570
                    var height = 570
                    val r = MediaMetadataRetriever()
                    try {
                        r.setDataSource(model.getVideoPath())
                        // getFrameAtTime takes microseconds, so 500 * 1000 requests the frame
                        // nearest to 0.5 s.
                        val bitmap = r.getFrameAtTime(500 * 1000L, MediaMetadataRetriever.OPTION_CLOSEST)
                        val thumbPath = model.getOutputDir() + File.separator + System.currentTimeMillis() + ".jpg"
                        // The model is given a new timestamped JPEG path and the frame size. The
                        // bitmap is then written to whatever getThumbPath returns afterwards.
                        model.saveThumbnail(thumbPath, bitmap.width, bitmap.height, model.getRotation())
                        // A failure while writing the thumbnail is swallowed here, so the video
                        // dimensions below are still read.
                        try {
                            val fos = FileOutputStream(model.getThumbPath())
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.flush()
                            fos.close()
                            bitmap.recycle()
                        } catch (e: Exception) {

                        }
                        // parseInt throws if the metadata is missing. The outer catch then leaves
                        // the 570 defaults in place for the result extras.
                        width = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))//宽度（px）
                        height = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))//高度（px）
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The retriever is released in finally, whether reading succeeded or
                        // failed.
                        r.release()
                    }
                    // The watermark pass runs only outside recorder mode 3, and only when the
                    // VeltaTix manager enables it for the recorder key ("article" in skip-preview
                    // mode).
                    if (model.getRecorderMode() != 3
                            && model.getVeltaTixManager().isEnableWaterMarker(recorder.key)) {
                        // The watermark compose runs in a Main-dispatcher coroutine tied to the
                        // activity's lifecycle. The dialog is made non-cancellable and a 1 s delay
                        // comes before compose starts.
                        mActivity.lifecycleScope.launch(Dispatchers.Main) {
                            progressDialog?.setCancelEnabled(false)
                            delay(1000)
                            // The composed video goes to a new timestamped mp4 in the output dir,
                            // leaving the recorded file unchanged.
                            val outPath = model.getOutputDir() + File.separator + System.currentTimeMillis() + ".mp4"
                            val compose = VeltaTixVideoManager.instance.getCompose()
                            compose.init(model.getVideoPath())
                            compose.compose(true, outPath, 0, 0, object : VeltaTixVideoManager.ComposeCallBack {
                                override fun onComposeProgress(progress: Int) {
                                    progressDialog?.setProgress(progress)
                                }

                                // On completion the result carries the composed outPath rather
                                // than the recorded path, together with duration, thumbnail and
                                // the dimensions captured above.
                                override fun onComposeCompleted(valid: Boolean) {
                                    progressDialog?.setProgress(100)
                                    progressDialog?.dismiss()
                                    progressDialog = null
                                    val intent = Intent()
                                    intent.putExtra("outPutPath", outPath)
                                    intent.putExtra("during", model.getDuration())
                                    intent.putExtra("thumb", model.getThumbPath())
                                    intent.putExtra("video_width", width)
                                    intent.putExtra("video_height", height)
                                    mActivity.setResult(Activity.RESULT_OK, intent)
                                    mActivity.finish()
                                }

                                // On error, only the dialog is closed. No result is set, and the
                                // activity stays open.
                                override fun onComposeError() {
                                    Log.e(TAG, "applyWaterMark failed")
                                    progressDialog?.dismiss()
                                    progressDialog = null
                                }
                            })
                        }
                        // Returning here keeps the direct-result code below from also finishing
                        // the activity before compose is done.
                        return
                    }
                    // Without a watermark pass, the recorded file itself is returned with the same
                    // extras.
                    val intent = Intent()
                    intent.putExtra("outPutPath", model.getVideoPath())
                    intent.putExtra("during", model.getDuration())
                    intent.putExtra("thumb", model.getThumbPath())
                    intent.putExtra("video_width", width)
                    intent.putExtra("video_height", height)
                    mActivity.setResult(Activity.RESULT_OK, intent)
                    mActivity.finish()
                } else {
                    // In preview mode the film screen is opened instead. This activity finishes
                    // only when that screen returns RESULT_OK with is_publish true; any other
                    // outcome leaves the user in the recorder.
                    mActivity?.runOnUiThread {
                        val bundle = Bundle()
                        bundle.putString("analytics_mainpage", model.getAnalyticsMainPage())
                        bundle.putString("source_from", "from_record")
                        bundle.putString("collectionInfo", model.getCollectionInfo())
                        bundle.putBoolean("no_jump_follow", model.isNoJumpFollow())
                        RouterWrapper.startActivityForResult(mActivity, "/videos/film", bundle,
                                object : AvoidOnResultHelper.ResultCallback {
                                    override fun onResult(resultCode: Int, data: Intent?) {
                                        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("is_publish", false)) {
                                            mActivity.setResult(Activity.RESULT_OK, data)
                                            mActivity.finish()
                                        }
                                    }
                                })
                    }
                }
            }
            "VideoModel:property:beautyStatus" -> {
                // Sends the model's current beauty switch and level to the recorder whenever the
                // model reports a change.
                recorder.setBeautyStatus(model.isBeautyOn(), model.getBeautyLevel())
            }
        }
    }

    /** This screen, as the handling of a picked video sees it. */
    fun getEffectBuild(): MPLiveEffectBuild = object : MPLiveEffectBuild {
        // Each call returns a new adapter object. Its members read the model and progressDialog at
        // the moment they are invoked, not when the adapter is created.
        override fun reportEvent(event: String) = model.trackPage(event)

        override fun dismissProgress() {
            progressDialog?.dismiss()
        }

        override fun getAnalyticsMainPage() = model.getAnalyticsMainPage()

        override fun getSourceType() = model.getCreditSource()
    }

    /**
     * Chooses the enabled next icon by mode and applies it with a translucent pressed state.
     */
    private fun updateNextButtonIcon() {
        val next = if (model.isSkipPreview()) {
            mActivity.resources.getDrawable(R.mipmap.video_icon_next_new)
        } else {
            mActivity.resources.getDrawable(R.mipmap.video_icon_next)
        }
        MPInflaterFactory.addTranslucentStateForImageView(vNext, next, mActivity)
    }

    /**
     * Only skip-preview mode has a distinct disabled icon. In preview mode the disabled state uses
     * the same drawable as the enabled one.
     */
    private fun updateNextButtonIconDisabled() {
        val disabled = if (model.isSkipPreview()) {
            mActivity.resources.getDrawable(R.mipmap.video_icon_next_new_disable)
        } else {
            mActivity.resources.getDrawable(R.mipmap.video_icon_next)
        }
        MPInflaterFactory.addTranslucentStateForImageView(vNext, disabled, mActivity)
    }

    /**
     * Opens the film screen for a cropped video. The path comes from the picked JSON object, and b
     * is the activity that launches it and receives the result.
     */
    fun gotoPreviewAfterCrop(it: JSONObject, b: Activity) {
        val bundle = Bundle()
        bundle.putString("video_path", it.a("path", true))
        bundle.putString("analytics_mainpage", model.getAnalyticsMainPage())
        bundle.putString("source_from", "from_crop")
        bundle.putString("collectionInfo", model.getCollectionInfo())
        bundle.putBoolean("no_jump_follow", model.isNoJumpFollow())
        RouterWrapper.startActivityForResult(b, "/videos/film", bundle,
                object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        // On publish, b is finished first and then the recorder activity returns
                        // the film screen's data and finishes, so both screens close.
                        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("is_publish", false)) {
                            b.finish()
                            mActivity.setResult(Activity.RESULT_OK, data)
                            mActivity.finish()
                        }
                    }
                })
    }

    /**
     * Inflates the layout, binds every view and the recorder, restores clips from a saved project,
     * and sets up the default filter and beauty settings. All lateinit fields are assigned here,
     * so this must run before any other method of the class.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_ui_recorder, container, false)
        //滤镜列表
        this.filters = model.getVeltaTixManager().getColorFilterList()
        // 手势
        this.gestureDetector = GestureDetector(mActivity, this)
        this.scaleGestureDetector = ScaleGestureDetector(mActivity, this)
        this.vLayout = view as ViewGroup
        this.permissionTipsLayout = view.findViewById(R.id.video_permission_tips_layout)
        this.cameraPermissionActionTv = view.findViewById(R.id.camera_permission_action_tv)
        this.cameraHasPermissionActionTv = view.findViewById(R.id.camera_has_permission_action_tv)
        this.audioHasPermissionActionTv = view.findViewById(R.id.audio_has_permission_action_tv)
        this.audioPermissionActionTv = view.findViewById(R.id.audio_permission_action_tv)
        // Some listeners are wrapped with ClickUtils.disableReclick and others use this directly.
        // Effect, camera, close and prev therefore respond to every tap without that wrapper.
        this.cameraPermissionActionTv.setOnClickListener(ClickUtils.disableReclick(this))
        this.audioPermissionActionTv.setOnClickListener(ClickUtils.disableReclick(this))
        this.videoRecorderAlbum = view.findViewById(R.id.video_recorder_album)
        this.videoRecorderAlbumTxt = view.findViewById(R.id.video_recorder_album_txt)
        this.videoRecorderAlbumTxt.setOnClickListener(ClickUtils.disableReclick(this))
        this.videoRecorderAlbum.setOnClickListener(ClickUtils.disableReclick(this))
        this.vDisplay = view.findViewById(R.id.video_recorder_display)
        this.vTimeline = view.findViewById(R.id.video_recorder_timeline)
        this.vTimelineTxt = view.findViewById(R.id.video_recorder_timeline_txt)
        this.vTipsTxt = view.findViewById(R.id.video_recorder_tips_txt)
        this.vClose = view.findViewById(R.id.video_recorder_close)
        this.vMusic = view.findViewById(R.id.video_recorder_music_img)
        this.vMusic.setOnClickListener(ClickUtils.disableReclick(this))
        this.vMusicTxt = view.findViewById(R.id.video_recorder_music)
        this.vMusicTxt.setOnClickListener(ClickUtils.disableReclick(this))
        this.vMusicSelected = view.findViewById(R.id.video_recorder_music_selected_img)
        this.vEffect = view.findViewById(R.id.video_recorder_effect_img)
        this.vEffectTxt = view.findViewById(R.id.video_recorder_effect)
        this.vEffectTxt.setOnClickListener(this)
        this.vCamera = view.findViewById(R.id.video_recorder_camera_img)
        this.vCameraTxt = view.findViewById(R.id.video_recorder_camera)
        this.vCameraTxt.setOnClickListener(this)
        this.vStartRecording = view.findViewById(R.id.video_recorder_startrecording)
        this.vStopRecording = view.findViewById(R.id.video_recorder_stoprecording)
        this.vPrev = view.findViewById(R.id.video_recorder_prev)
        this.vPrevTxt = view.findViewById(R.id.video_recorder_prev_txt)
        this.vPrevTxt.setOnClickListener(this)
        this.vPrevLocal = view.findViewById(R.id.video_recorder_prev_local)
        this.vPrevLocal.setOnClickListener(this)
        this.vPrevLocalTxt = view.findViewById(R.id.video_recorder_prev_local_txt)
        this.vPrevLocalTxt.setOnClickListener(this)
        this.vNext = view.findViewById(R.id.video_recorder_next)
        // This icon is replaced by the disabled icon further down, so a fresh screen starts with
        // next looking disabled until clips exist or a restored project enables it.
        updateNextButtonIcon()
        this.vNextTxt = view.findViewById(R.id.video_recorder_next_txt)
        // The label reads as finish in skip-preview mode and as preview otherwise, matching the
        // two result paths in the finish handler.
        this.vNextTxt.text = if (model.isSkipPreview()) "完成" else "预览"
        this.vNextTxt.setOnClickListener(ClickUtils.disableReclick(this))
        this.vFilter = view.findViewById(R.id.video_recorder_filter)
        this.vFilterTxt = view.findViewById(R.id.video_recorder_filter_txt)
        this.vToolsRecordingGroup = view.findViewById(R.id.video_recorder_recording_group)
        this.vToolsTopGroup = view.findViewById(R.id.video_recorder_top_tools_group)
        this.vToolsBottomGroup = view.findViewById(R.id.video_recorder_bottom_tools_group)
        this.albumGroup = view.findViewById(R.id.video_recorder_album_group)
        this.recordNextGroup = view.findViewById(R.id.video_recorder_next_group)
        this.vFocus = view.findViewById(R.id.video_recoreder_focus)
        // 进度条
        this.vTimeline.setColors(
                R.color.video_ui_recorder_timeline_d,
                R.color.activity_bg_white,
                R.color.activity_bg_white,
                R.color.black_transprent_30
        )
        // In skip-preview mode a non-zero model setting is first written into VideoManager, so the
        // timeline and the recorder setup below both read the same limit. Preview mode is fixed at
        // 300000 ms, which is 5 minutes.
        if (model.isSkipPreview()) {
            if (model.getMaxDurationSetting() != 0) {
                VideoManager.setMaxDuration(model.getMaxDurationSetting())
                this.vTimeline.setMaxDuration(VideoManager.getMaxDuration().toInt())
            } else {
                this.vTimeline.setMaxDuration(VideoManager.getMaxDuration().toInt())
            }
        } else {
            this.vTimeline.setMaxDuration(300000)
        }
        // A 3000 ms minimum is shown on the timeline. The next button separately requires
        // totalDuration above 3000.
        this.vTimeline.setMinDuration(3000)
        // 按钮
        this.vClose.setOnClickListener(this)
        this.vMusicSelected.visibility = if (model.isMusicSelected()) View.VISIBLE else View.GONE
        this.vEffect.setOnClickListener(this)
        this.vCamera.setOnClickListener(this)
        this.vStartRecording.setOnClickListener(ClickUtils.disableReclick(this))
        this.vStopRecording.setOnClickListener(ClickUtils.disableReclick(this))
        this.vPrev.setOnClickListener(this)
        updateNextButtonIconDisabled()
        this.vNext.setOnClickListener(ClickUtils.disableReclick(this))

        // init recorder
        this.recorder = model.getVeltaTixManager().getRecorder(mActivity, model.getOutputDir()).apply {
            // The "article" key is set only in skip-preview mode. The watermark check in the
            // finish handler passes this key to the VeltaTix manager.
            if (model.isSkipPreview()) {
                key = "article"
                videoMaxDuration = VideoManager.getMaxDuration().toInt()
            } else {
                videoMaxDuration = 300000
            }
            videoMinDuration = 3000
            setRecordingCallback(object : MPVideoRecorder.OnRecordingCallback {
                // Runs when a clip is completed. Its work moves to the UI thread, where it appends
                // the clip's last file path and duration to temp_files, grows totalDuration and
                // adds a timeline segment.
                override fun onMaxDuration(duration: Long) {
                    mActivity.runOnUiThread {
                        val tempFiles = model.getProjectState().getJSONArray("temp_files")
                        val item = JSONObject()
                        item["filePath"] = recorder.clipFileList.last()
                        item["duration"] = duration
                        tempFiles.add(item)
                        // The recorder project file is saved only in recorder mode 1. For example,
                        // after the first clip in mode 1, temp_files has one entry and the project
                        // is written.
                        if (tempFiles.size > 0 && model.getRecorderMode() == 1) {
                            model.saveProject("recorder_project.json")
                        }
                        totalDuration += duration
                        this@VideoRecorderView.vTimeline.setDuration(duration.toInt())
                        this@VideoRecorderView.vTimeline.addSegment()
                        model.onClipAdded()
                        pauseMusic()
                        // In skip-preview mode, reaching the limit only shows a toast. A limit up
                        // to 60000 ms is given in seconds (60000 gives 60), and a larger one in
                        // minutes (180000 gives 3).
                        if (model.isSkipPreview()) {
                            if (totalDuration >= VideoManager.getMaxDuration()) {
                                if (VideoManager.getMaxDuration() <= 60 * 1000) {
                                    ErrorToast.showToast(mActivity.applicationContext, "视频最长可拍摄" + recorder.videoMaxDuration / 1000 + "秒")
                                } else {
                                    ErrorToast.showToast(mActivity.applicationContext, "每段视频最长" + recorder.videoMaxDuration / 60000 + "分钟")
                                }
                            }
                        } else {
                            // In preview mode, reaching 300000 ms behaves like tapping next, which
                            // starts the finish flow automatically.
                            if (totalDuration >= 300000L) {
                                this@VideoRecorderView.onClick(this@VideoRecorderView.vNext)
                            }
                        }
                    }
                }

                // Updates the live segment and the total time while a clip records. For example,
                // totalDuration 60000 plus 5400 in the current clip gives 65 s and is shown as
                // 01:05.
                override fun onVideoClipProgress(duration: Long) {
                    mActivity.runOnUiThread {
                        this@VideoRecorderView.vTimeline.setDuration(duration.toInt())
                        val total = (this@VideoRecorderView.totalDuration + duration).toInt() / 1000
                        val minutes = total / 60
                        val seconds = total % 60
                        this@VideoRecorderView.vTimelineTxt.text = String.format("%1\$02d:%2\$02d", minutes, seconds)
                        if (this@VideoRecorderView.vTimelineTxt.visibility != View.VISIBLE) {
                            this@VideoRecorderView.vTimelineTxt.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(error: Int) {

                }

            })
        }
        // Entry 0 of the filter list supplies the default license (text before ".lic", so x.lic
        // becomes x) and the default path, so the list must not be empty here.
        model.setDefaultFilterLicense(filters.getJSONObject(0).a("lic", true).substringBefore(".lic"))
        model.setDefaultFilterPath(model.getVeltaTixManager().getColorFiltersPath() + filters.getJSONObject(0).getString("filterName"))

        // An existing recorder project means an earlier session left clips behind. The file is
        // deleted and the timeline and total are rebuilt from the temp_files already present in
        // the project state.
        if (model.containsProject("recorder_project.json")) {
            model.deleteProject("recorder_project.json")
            val tempFiles = model.getProjectState().getJSONArray("temp_files")
            if (tempFiles.size > 0) {
                for (item in tempFiles) {
                    val it = (item as JSONObject)
                    totalDuration += it.getIntValue("duration")
                    this.vTimeline.setDuration(it.getIntValue("duration"))
                    this.vTimeline.addSegment()
                }
                // The total is shown as mm:ss using the same integer division as the progress
                // callback. For example, 125000 ms becomes 02:05.
                val total = totalDuration.toInt() / 1000
                val minutes = total / 60
                val seconds = total % 60
                this@VideoRecorderView.vTimelineTxt.text = String.format("%1\$02d:%2\$02d", minutes, seconds)
                if (this@VideoRecorderView.vTimelineTxt.visibility != View.VISIBLE) {
                    this@VideoRecorderView.vTimelineTxt.visibility = View.VISIBLE
                }
                updateNextButtonIcon()
                vPrev.visibility = View.VISIBLE
                vPrevTxt.visibility = View.VISIBLE
                vPrevLocal.visibility = View.GONE
                vPrevLocalTxt.visibility = View.GONE
                vToolsTopGroup.visibility = View.VISIBLE
                vClose.visibility = View.VISIBLE
                vToolsBottomGroup.visibility = View.VISIBLE
                vToolsRecordingGroup.visibility = View.GONE
                recordNextGroup.visibility = View.VISIBLE
                albumGroup.visibility = View.GONE
            }
        }
        // The recorder gets only the time that is left. With a 300000 ms limit and 45000 ms
        // restored, 255000 ms remain.
        recorder.setMaxDuration(recorder.videoMaxDuration - totalDuration)
        // Opens the preview with the camera type stored by the last camera switch, or 0 when none
        // is stored.
        recorder.initLiveWindow(vDisplay, if (model.getKeyValueCache().exists("video:cameraType")) model.getKeyValueCache().get("video:cameraType", Int::class.java) else 0)
        // Skip-preview mode always turns beauty on. Otherwise the model's current beauty state is
        // kept as it is.
        model.setBeautyEnabled(if (model.isSkipPreview()) true else model.isBeautyOn())
        recorder.setBeautyStatus(model.isBeautyOn(), model.getBeautyLevel())
        if (model.getFilterName().isNotEmpty()) {
            // The filter restart is delayed by 50 ms after setup so it runs after the live window
            // has been initialised above.
            vLayout.postDelayed({
                recorder.startRecording(model.getFilterPath())
                this@VideoRecorderView.saveProjectState()
            }, 50)
        }
        if (model.isSkipPreview()) {
        } else {
            // The album tips counter is handled only when the album group is visible in preview
            // mode. The stored count is compared with 3 and tipsCount + 1 is written back under
            // the same key.
            if (albumGroup.visibility == View.VISIBLE) {
                val tipsCount = GlobalKvStore.b("video_record_album_tips_count", 0)
                val albumTipsCount = GlobalKvStore.b(AccountSpUtils.getInstance().i() + "_show_album_migrate_tips")
                if (tipsCount < 3 && albumTipsCount > 0 && !AccountSpUtils.getInstance().z()) {
                    GlobalKvStore.a("video_record_album_tips_count", tipsCount + 1)
                }
            }
        }
        model.trackPage("video_ps_zt_show")
        return view
    }

    /**
     * Passes the model's project state to the VeltaTix manager. It is called after each change to
     * the recorder, filter, music or clips.
     */
    private fun saveProjectState() {
        VeltaTixVideoManager.instance.msStopCompose(model.getProjectState())
    }

    /**
     * On every resume the recorder state is set to -1 and any open recording is finished before
     * music and the filter preview are applied again. Permission views are refreshed last, which
     * starts the preview when both permissions are granted.
     */
    override fun onHostResume(activity: Activity) {
        Log.e("tag","onHostResume")
        model.setRecorderState(-1)
        this.vMusicSelected.visibility = View.GONE

        recorder.finishRecording()

        if (model.isMusicSelected()) {
            vMusicSelected.visibility = View.VISIBLE
            val musicUrl = model.getMusicUrl()
            val musicStartTime = model.getMusicStartTime()
            // Music is set for the full videoMaxDuration, starting from the model's chosen offset.
            recorder.setMusic(musicUrl, musicStartTime, recorder.videoMaxDuration.toLong())
            saveProjectState()
        }
        recorder.startRecording(model.getFilterPath())
        saveProjectState()
        refreshPermissionViews()
    }

    override fun onHostPause(activity: Activity) {
        // The preview is stopped on pause only when the engine reports state 2.
        if (recorder.getCurrentEngineState() == 2) {
            recorder.stopPreview()
        }
    }

    /**
     * Cancels recording, releases the music player and releases the shared compose instance when
     * the host is destroyed.
     */
    override fun onHostDestroy(activity: Activity) {
        recorder.cancelRecording()
        clearMusicPlayer()
        VeltaTixVideoManager.instance.releaseCompose()
    }

    /**
     * In skip-preview mode the album entry is always hidden and next is shown. In preview mode the
     * album entry shows only while temp_files is empty or missing, and next shows only when it has
     * entries.
     */
    private fun updateAlbumGroupVisibility() {
        if (model.isSkipPreview()) {
            albumGroup.visibility = View.GONE
            recordNextGroup.visibility = View.VISIBLE
        } else {
            val tempFiles = model.getProjectState().getJSONArray("temp_files")
            if (tempFiles != null && tempFiles.size > 0) {
                albumGroup.visibility = View.GONE
                recordNextGroup.visibility = View.VISIBLE
            } else {
                albumGroup.visibility = View.VISIBLE
                recordNextGroup.visibility = View.GONE
            }
        }
    }

    /**
     * A null view is ignored. Every handled click first calls hideFocusView, so any button also
     * closes the filter popup. Most branches send an analytics event only in recorder mode 1.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        hideFocusView()
        when (v.id) {
            R.id.video_recorder_close -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "叉号",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                // With recorded clips, closing asks whether to re-record or exit. With none, it
                // goes straight back.
                if (recorder.clipCount > 0) {
                    showCloseActionSheet()
                } else {
                    model.trackPage("video_sy_zsj_x")
                    mActivity.onBackPressed()
                }
            }
            R.id.video_recorder_effect_img, R.id.video_recorder_effect -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "滤镜",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                MiscUtils.playPressAnimation(mActivity.applicationContext, v)
                // The panel flag is set and the bottom tools are hidden before the popup appears.
                // The popup's dismiss listener later undoes both steps.
                model.setFilterPanelShown(true)
                hideBottomToolsForFilter()
                showFilterPopup()
                if (model.getRecorderMode() != 3) {
                    if (model.getRecorderMode() == 2) {
                        model.trackPage("filter_click")
                    } else {
                        model.trackPage("video_sy_lj")
                    }
                }
            }
            R.id.video_recorder_music_img, R.id.video_recorder_music -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "音乐",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                MiscUtils.playPressAnimation(mActivity.applicationContext, v)
                if (model.getRecorderMode() != 3) {
                    if (model.getRecorderMode() == 2) {
                        model.trackPage("music_click")
                    } else {
                        model.trackPage("video_sy_music")
                    }
                }
                // Opens the music picker as a separate screen. The chosen music is applied when
                // this view's onHostResume runs again.
                ARouter.getInstance().build("/videos/musicselect")
                        .withString("music_select_from_page", "shortvideo")
                        .withString("analytics_mainpage", model.getAnalyticsMainPage())
                        .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                        .navigation(mActivity)
            }
            R.id.video_recorder_camera, R.id.video_recorder_camera_img -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "翻转",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                MiscUtils.playPressAnimation(mActivity.applicationContext, v)
                // switchCamera returns the new camera type. Beauty is enabled only for type 1, and
                // the type is cached so the next screen setup opens the same camera.
                val cameraType = recorder.switchCamera()
                model.setBeautyEnabled(if (cameraType != 1) false else true)
                model.getKeyValueCache().put("video:cameraType", cameraType)
                model.trackPage("video_sy_jtfz")
            }
            R.id.video_recorder_startrecording -> {
                when (model.getRecorderMode()) {
                    1 -> {
                        UmengTracker.track("UM_Event_CreateProcessClick",
                                mapOf("UM_Key_ButtonName" to "拍摄",
                                        "UM_Key_ButtonType" to "视频发布",
                                        "UM_Key_ContentType" to "短视频",
                                        "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                    }
                    3 -> {
                        UmengTracker.track("UM_Event_CreateProcessClick",
                                mapOf("UM_Key_ButtonName" to "视频拍摄",
                                        "UM_Key_ButtonType" to "说说发布",
                                        "UM_Key_ContentType" to "说说",
                                        "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                    }
                }
                // Mode 1 and mode 3 send different analytics before starting; any other mode sends
                // nothing.
                dealStartRecordLogic()
            }
            R.id.video_recorder_stoprecording -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "暂停",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                // Stopping calls recorder.stopPreview. The model events that follow drive the UI
                // changes.
                hasChangeMusic = false
                recorder.stopPreview()
                model.trackPage("video_sy_dj_zt")
                model.trackPage("video_ps_zt_show")
            }
            R.id.video_recorder_prev_txt,
            R.id.video_recorder_prev -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "删除",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }

                // Asks for confirmation before deleting the last clip. The cancel button only
                // sends analytics in mode 1.
                MeipianDialog.DialogBuilder(mActivity)
                        .setMessage("确定删除上一段视频吗？")
                        .addButtonWithColor("取消", Color.parseColor("#000000"), true, object : MeipianDialog.ButtonListener {
                            override fun onButtonClick(dialog: MeipianDialog, view: View, text: CharSequence) {
                                if (model.getRecorderMode() == 1) {
                                    UmengTracker.track("UM_Event_CreateProcessClick",
                                            mapOf("UM_Key_ButtonName" to "取消删除上一段视频",
                                                    "UM_Key_ButtonType" to "视频发布",
                                                    "UM_Key_ContentType" to "短视频",
                                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                                }
                            }

                        })
                        .addButtonWithColor("删除", Color.parseColor("#FF2829"), true, object : MeipianDialog.ButtonListener {
                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, text: CharSequence) {
                                if (model.getRecorderMode() == 1) {
                                    UmengTracker.track("UM_Event_CreateProcessClick",
                                            mapOf("UM_Key_ButtonName" to "确定删除上一段视频",
                                                    "UM_Key_ButtonType" to "视频发布",
                                                    "UM_Key_ContentType" to "短视频",
                                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                                }
                                // The last clip is removed from the recorder, the state is saved,
                                // and then the last temp_files entry is read into totalDuration
                                // and dropped, with the timeline losing its last segment to match.
                                val tempFiles = model.getProjectState().getJSONArray("temp_files")
                                if (recorder.clipCount > 0) {
                                    recorder.deleteClip()
                                }
                                saveProjectState()
                                if (tempFiles.size > 0) {
                                    totalDuration -= tempFiles.a(tempFiles.lastIndex, true).c("duration", true)
                                    tempFiles.removeAt(tempFiles.lastIndex)
                                }
                                vTimeline.removeSegment()
                                // Once no clips remain, the recorder limit is reset from the
                                // remaining total and the music is rewound. seekMusic(0) always
                                // seeks to position 0.
                                if (recorder.clipCount == 0) {
                                    recorder.setMaxDuration(recorder.videoMaxDuration - totalDuration)
                                    seekMusic(0L)
                                }
                                // The time label is refreshed as mm:ss. For example, dropping a
                                // 20000 ms clip from 50000 ms shows 00:30.
                                val total = totalDuration.toInt() / 1000
                                val minutes = total / 60
                                val seconds = total % 60
                                this@VideoRecorderView.vTimelineTxt.text = String.format("%1\$02d:%2\$02d", minutes, seconds)
                                if (this@VideoRecorderView.vTimelineTxt.visibility != View.VISIBLE) {
                                    this@VideoRecorderView.vTimelineTxt.visibility = View.VISIBLE
                                }
                                // With temp_files empty, the project file is updated, next looks
                                // disabled, the local upload controls return and the album entry
                                // is recomputed.
                                if (tempFiles.size == 0) {
                                    model.updateProject("recorder_project.json", false)
                                    updateNextButtonIconDisabled()
                                    vPrev.visibility = View.GONE
                                    vPrevTxt.visibility = View.GONE
                                    vPrevLocal.visibility = View.VISIBLE
                                    vPrevLocalTxt.visibility = View.VISIBLE
                                    updateAlbumGroupVisibility()
                                }
                            }
                        })
                        .show3(mActivity.fragmentManager)
                        .showDialog()
                // The layer exposure event is sent once the dialog has been asked to show,
                // whatever the user then picks.
                UmengTracker.track("UM_Event_LayerExposure",
                        mapOf("UM_Key_LayerName" to "确定删除上一段视频吗"))
                model.trackPage("video_sy_delete")
            }
            R.id.video_recorder_prev_local, R.id.video_recorder_prev_local_txt -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "上传视频",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                // In skip-preview mode the local button just closes the screen. Otherwise the
                // model starts the upload flow.
                if (model.isSkipPreview()) {
                    mActivity.finish()
                } else {
                    model.startUploadVideo()
                    model.trackPage("video_sy_sp_upload")
                }
                model.trackPage("video_sy_upload")
            }
            R.id.video_recorder_next_txt,
            R.id.video_recorder_next -> {
                when (model.getRecorderMode()) {
                    1 -> {
                        UmengTracker.track("UM_Event_CreateProcessClick",
                                mapOf("UM_Key_ButtonName" to "预览",
                                        "UM_Key_ButtonType" to "视频发布",
                                        "UM_Key_ContentType" to "短视频",
                                        "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                    }
                    3 -> {
                        UmengTracker.track("UM_Event_CreateProcessClick",
                                mapOf("UM_Key_ButtonName" to "视频拍摄完毕点完成",
                                        "UM_Key_ButtonType" to "说说发布",
                                        "UM_Key_ContentType" to "说说",
                                        "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                    }
                }
                // More than 3000 ms is required. At exactly 3000 ms the too-short toast appears
                // and nothing else happens.
                if (totalDuration > 3000) {
                    // The finish work runs on the shared executor. The dialog is posted back to
                    // the UI thread because views can only be touched there. Skip-preview mode
                    // shows the dialog, while preview mode calls finishRecording.
                    // clearPendingState runs in both cases.
                    MPApplication.getInstance().executor.execute {
                        if (recorder.clipCount > 0) {
                            if (model.isSkipPreview()) {
                                mActivity.runOnUiThread {
                                    progressDialog = CustomProgressDialog.Builder(mActivity)
                                            .setTitle("处理中")
                                            .setMessage("请稍后")
                                            .setCancelable(true)
                                            .setCanceledOnTouchOutside(false)
                                            .setCancelClickListener(View.OnClickListener { })
                                            .build()
                                    progressDialog?.show()
                                }
                            } else {
                                recorder.finishRecording()
                            }
                            model.clearPendingState()
                            model.trackEvent("video_zjps_sp", totalDuration)
                        } else {
                            model.clearPendingState()
                        }
                    }
                    // The credit event is sent only when the credit source equals "credit". This
                    // check runs at the time of the click and does not wait for the executor task.
                    if (!TextUtils.isEmpty(model.getCreditSource()) && model.getCreditSource() == "credit") {
                        model.trackEvent("video_credit_next", model.getCreditValue())
                    }
                } else {
                    ErrorToast.showToast(mActivity.applicationContext, "时间太短了，再拍一段吧")
                }
                // Mode 3 sends no page event, mode 2 sends the photo one, and every other mode
                // sends the video one.
                if (model.getRecorderMode() != 3) {
                    if (model.getRecorderMode() == 2) {
                        model.trackPage("photo_done")
                    } else {
                        model.trackPage("video_sy_next")
                    }
                }
            }
            R.id.camera_permission_action_tv -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "启用相机访问权限",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                // The permission rows call the request helpers. The layout changes when
                // refreshPermissionViews runs again on resume.
                requestCameraPermission()
            }
            R.id.audio_permission_action_tv -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "启用麦克风访问权限",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                requestRecordAudioPermission()
            }

            R.id.video_recorder_album, R.id.video_recorder_album_txt -> {
                if (model.getRecorderMode() == 1) {
                    UmengTracker.track("UM_Event_CreateProcessClick",
                            mapOf("UM_Key_ButtonName" to "制作影集",
                                    "UM_Key_ButtonType" to "视频发布",
                                    "UM_Key_ContentType" to "短视频",
                                    "UM_Key_CreateEntry" to model.getAnalyticsMainPage()))
                }
                // Opens the photo album editor instead of recording. gotoAlbumEdit also finishes
                // this activity.
                gotoAlbumEdit()
            }
        }
    }

    /**
     * Shows a two-item sheet and matches the tapped item by its title string, so changing a label
     * here also requires changing the when branch below.
     */
    private fun showCloseActionSheet() {
        val actionSheetView = CustomActionSheetView.newInstanceWithType(1,
                ActionSheetModel("重新拍摄", false, "#191919", R.drawable.video_icon_recorder),
                ActionSheetModel("退出", false, "#F04638", R.drawable.video_icon_quit))
        actionSheetView.show(mActivity.fragmentManager, "close_recorder")
        actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onItemClick(position: Int, title: String) {
                when (title) {
                    "退出" -> {
                        model.trackPage("video_sy_zsj_x")
                        mActivity.onBackPressed()
                    }
                    "重新拍摄" -> deleteAllRecordedClip()
                    else -> {
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }

    // 删除所有已拍摄视频
    private fun deleteAllRecordedClip() {
        val tempFiles = model.getProjectState().getJSONArray("temp_files")
        while (tempFiles.size > 0) {
            saveProjectState()
            totalDuration -= (tempFiles.getJSONObject(tempFiles.lastIndex)).getIntValue("duration")
            tempFiles.removeAt(tempFiles.lastIndex)
            vTimeline.removeSegment()
        }
        // After the loop the total is normally back to its starting value, shown as 00:00 when
        // every clip was listed.
        val total = totalDuration.toInt() / 1000
        val minutes = total / 60
        val seconds = total % 60
        this@VideoRecorderView.vTimelineTxt.text = String.format("%1\$02d:%2\$02d", minutes, seconds)
        if (this@VideoRecorderView.vTimelineTxt.visibility != View.VISIBLE) {
            this@VideoRecorderView.vTimelineTxt.visibility = View.VISIBLE
        }
        model.updateProject("recorder_project.json", false)
        updateNextButtonIconDisabled()
        vPrev.visibility = View.GONE
        vPrevTxt.visibility = View.GONE
        vPrevLocal.visibility = View.VISIBLE
        vPrevLocalTxt.visibility = View.VISIBLE
        updateAlbumGroupVisibility()
    }

    /**
     * Only touches on the preview window are routed. Two or more pointers go to the pinch detector
     * and one pointer goes to the gesture detector. The touch is always consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v) {
            vDisplay -> {
                if (event!!.pointerCount >= 2) {
                    scaleGestureDetector.onTouchEvent(event)
                } else if (event.pointerCount == 1) {
                    this.gestureDetector.onTouchEvent(event)
                }
            }
        }
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * Moves the focus ring to the tap and sends its bounds to the recorder as the focus area. Taps
     * are ignored while the permission tips cover the screen.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        hideFocusView()
        if (permissionTipsLayout.visibility == View.VISIBLE) {
            return false
        }
        if (null != e) {
            // The offset centres the ring. For example, a tap at (300, 500) with a 73 px offset
            // places the ring's corner at (227, 427).
            vFocus.x = e.x - focusIconOffset
            vFocus.y = e.y - focusIconOffset
            vFocus.clearAnimation()
            vFocus.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(mActivity, R.anim.video_filter_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    vFocus.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {

                }
            })
            this.vFocus.startAnimation(animation)
            // The focus area is the ring's rectangle, from its top-left corner to that corner plus
            // its width and height.
            recorder.setFocus(this.vFocus.x, this.vFocus.y, this.vFocus.x + this.vFocus.width, this.vFocus.y + this.vFocus.height)
        }
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    /**
     * Horizontal flings on the preview cycle the colour filter. They are ignored while recording
     * or when the list is empty.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (ConfigStore.a().F()) {
            ConfigStore.a().G()
        }
        hideFocusView()
        if (recorder.isRecording()) {//录制中不允许切换滤镜
            return false
        }
        if (filters.isEmpty()) {
            return false
        }
        // Finds the current filter by matching the end of the filter name, giving -1 when nothing
        // matches.
        var selected = filters.indexOfFirst {
            model.getFilterName().endsWith((it as JSONObject).getString("filterName"))
        }
        // A leftward fling of more than 20 px goes to the next filter and wraps. With 5 filters,
        // index 4 becomes 0, and with no current filter name the choice is index 0.
        if (e1!!.x - e2!!.x > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
            selected = if (model.getFilterName().isNotEmpty()) {
                if (selected != filters.size - 1)
                    selected + 1
                else
                    0
            } else {
                0
            }
            val filter = filters.getJSONObject(selected)
            model.setFilterLicense(filter.a("lic", true).substringBefore("lic"))
            model.setCurrentFilterPath(model.getVeltaTixManager().getColorFiltersPath() + filters.getJSONObject(selected).getString("filterName"))
            vFilterView?.refresh()
            // Copying the model's path and name into the recorder fields is expected to trigger
            // the recorderFilter notification, which restarts the preview with that filter.
            model.setFilterPathForRecorder(model.getFilterPath())
            model.setFilterNameForRecorder(model.getFilterName())
        } else if (e2.x - e1.x > verticalMinDistance && Math.abs(velocityX) > minVelocity) {

            // A rightward fling goes to the previous filter. Index 0 wraps to the last one, so 0
            // becomes 4 with 5 filters, and with no current filter name the last filter is chosen.
            selected = if (model.getFilterName().isNotEmpty()) {
                if (selected == 0) filters.size - 1 else selected - 1
            } else {
                filters.size - 1
            }
            val filter = filters.getJSONObject(selected)
            model.setFilterLicense(filter.a("lic", true).substringBefore("lic"))
            model.setCurrentFilterPath(model.getVeltaTixManager().getColorFiltersPath() + filters.getJSONObject(selected).getString("filterName"))
            vFilterView?.refresh()
            model.setFilterPathForRecorder(model.getFilterPath())
            model.setFilterNameForRecorder(model.getFilterName())
        }
        // no filter matched and no horizontal fling: nothing to report
        if (selected >= 0) {
            val songStatus = JSONObject()
            songStatus["mb"] = filters.getJSONObject(selected).getIntValue("filterID")
            songStatus["pid"] = selected
            model.trackEvent("video_lj_mb", songStatus)
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        // Stores the starting factor so the first onScale call measures its delta from the start
        // of this pinch.
        lastScaleFactor = detector!!.scaleFactor
        return true
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        // The detector's factor is relative to the start of the gesture, so only the change since
        // the last callback is added. For example, going from 1.0 to 1.2 adds 0.2, and the sum is
        // then kept within 0..1.
        val scaleFactorDelta = detector!!.scaleFactor - lastScaleFactor
        scaleFactor += scaleFactorDelta
        lastScaleFactor = detector.scaleFactor
        if (this.scaleFactor < 0) {
            scaleFactor = 0f
        }
        if (scaleFactor > 1) {
            scaleFactor = 1f
        }
        recorder.setZoom(this.scaleFactor)
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {

    }

    /**
     * With both permissions granted, the preview starts and touches on it are enabled. Otherwise
     * the tips layout shows, per permission, either a request button or a granted label, and touch
     * input on the preview is switched off.
     */
    private fun refreshPermissionViews() {
        if (hasAllPermissions()) {
            vClose.visibility = View.VISIBLE
            permissionTipsLayout.visibility = View.GONE
            vToolsTopGroup.visibility = View.VISIBLE
            recorder.startPreview()
            vDisplay.setOnTouchListener(this)
        } else {
            hideFocusView()
            vToolsTopGroup.visibility = View.GONE
            vClose.visibility = View.VISIBLE
            permissionTipsLayout.visibility = View.VISIBLE
            if (AppPermissionChecker.getInstance().hasCameraPermission(mActivity)) {
                cameraPermissionActionTv.visibility = View.GONE
                cameraHasPermissionActionTv.visibility = View.VISIBLE
            } else {
                cameraPermissionActionTv.visibility = View.VISIBLE
                cameraHasPermissionActionTv.visibility = View.GONE
            }
            if (AppPermissionChecker.getInstance().hasAudioPermission(mActivity)) {
                audioPermissionActionTv.visibility = View.GONE
                audioHasPermissionActionTv.visibility = View.VISIBLE
            } else {
                audioPermissionActionTv.visibility = View.VISIBLE
                audioHasPermissionActionTv.visibility = View.GONE
            }
            vDisplay.setOnTouchListener(null)
        }
        // The album and next groups are recomputed on both paths.
        updateAlbumGroupVisibility()
    }

    /**
     * Requests the camera permission. Denial shows the app's permission dialog, and granting does
     * nothing here because the resume path refreshes the views.
     */
    private fun requestCameraPermission() {
        PermissionRequest.of(mActivity)
                .permissions(android.Manifest.permission.CAMERA)
                .listener(object : PermissionCallback {
                    override fun onGranted(list: List<String>, all: Boolean) {

                    }

                    override fun onDenied(list: List<String>, never: Boolean) {
                        showCertainPermissionDialog(mActivity, "FAKE_CAMERA_AND_MIC")
                    }
                })
    }

    /**
     * Same flow as the camera request, but for the microphone.
     */
    private fun requestRecordAudioPermission() {
        PermissionRequest.of(mActivity)
                .permissions(android.Manifest.permission.RECORD_AUDIO)
                .listener(object : PermissionCallback {
                    override fun onGranted(list: List<String>, all: Boolean) {

                    }

                    override fun onDenied(list: List<String>, never: Boolean) {
                        showCertainPermissionDialog(mActivity, "FAKE_CAMERA_AND_MIC")
                    }
                })
    }

    /**
     * Recording requires both permissions. Either one missing keeps the tips layout up.
     */
    private fun hasAllPermissions(): Boolean {
        val hasCameraPermission = AppPermissionChecker.getInstance().hasCameraPermission(mActivity)
        val hasAudioPermission = AppPermissionChecker.getInstance().hasAudioPermission(mActivity)
        return hasCameraPermission && hasAudioPermission
    }

    /**
     * A hidden tips layout is treated as having both permissions. Without them, both permissions
     * are requested again instead of recording.
     */
    private fun dealStartRecordLogic() {
        if (this.permissionTipsLayout.visibility == View.GONE) {
            // Starting is refused once the total has reached the recorder limit, using the same
            // seconds-or-minutes toast rule as onMaxDuration.
            if (totalDuration >= recorder.videoMaxDuration) {
                if (VideoManager.getMaxDuration() <= 60 * 1000) {
                    ErrorToast.showToast(mActivity.applicationContext, "视频最长可拍摄" + recorder.videoMaxDuration / 1000 + "秒")
                } else {
                    ErrorToast.showToast(mActivity.applicationContext, "每段视频最长拍" + recorder.videoMaxDuration / 60000 + "分钟")
                }
                return
            }
            this.albumGroup.visibility = View.GONE
            this.recordNextGroup.visibility = View.VISIBLE
            //准备好录制路径
            model.beforeRecording()
            val outPath = model.getOutputDir() + File.separator + System.currentTimeMillis() + ".mp4"
            model.setOutputPath(outPath)
            if (currentMusicUrl.isEmpty()) {
                currentMusicUrl = model.getDefaultOutputPath()
            }
            playMusic(model.getDefaultOutputPath())
            recorder.setOutputFilePath(model.getVideoPath())
            saveProjectState()
            model.trackPage("video_sy_dj")
            model.trackPage("video_ps_show")
        } else {
            PermissionRequest.of(mActivity)
                    .permissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
                    .listener(object : PermissionCallback {
                        override fun onGranted(list: List<String>, all: Boolean) {

                        }

                        override fun onDenied(list: List<String>, never: Boolean) {
                            showCertainPermissionDialog(mActivity, "FAKE_CAMERA_AND_MIC")
                        }
                    })
        }
    }

    private fun playMusic(musicUrl: String?) {
        // Returns without doing anything for a null or empty URL, or while a player is already
        // playing.
        if (musicUrl.isNullOrEmpty()) {
            return
        }
        if (musicPlayer != null && musicPlayer!!.isPlaying) {
            return
        }
        Log.i(TAG, "func playMusic: create new MediaPlayer")
        musicPlayer = MediaPlayer()
        musicPlayer?.setDataSource(musicUrl)
        // prepare() is synchronous and blocks the calling thread until the source is ready. A
        // failure there throws before the error listener below is attached.
        musicPlayer?.prepare()
        musicPlayer?.setOnErrorListener { _, what, extra ->
            Log.e(TAG, "func playMusic failed: what=$what, extra=$extra")
            return@setOnErrorListener false
        }
        musicPlayer?.start()
    }

    private fun pauseMusic() {
        if (musicPlayer != null && musicPlayer!!.isPlaying) {
            musicPlayer?.pause()
        }
    }

    /**
     * Pauses the player and seeks to the player duration modulo the given duration. A duration of
     * 0, the only value passed here, always seeks to position 0.
     */
    private fun seekMusic(duration: Long) {
        if (musicPlayer != null) {
            musicPlayer?.pause()
            val playerDuration = musicPlayer?.duration ?: -1
            if (playerDuration == -1) {
                return
            }
            val seekTo = if (duration != 0L) playerDuration % duration else 0L
            musicPlayer?.seekTo(seekTo.toInt())
        }
    }

    /**
     * The player is stopped only if it is playing, then its listener is detached, it is released,
     * and the field is cleared so later calls see no player.
     */
    private fun clearMusicPlayer() {
        if (musicPlayer != null) {
            if (musicPlayer?.isPlaying == true) {
                musicPlayer?.stop()
            }
            musicPlayer?.setOnErrorListener(null)
            musicPlayer?.release()
            musicPlayer = null
        }
    }

    /**
     * Sends an analytics event, then refuses to continue while an album work is still publishing.
     * Otherwise it opens a multi-image picker whose crop route carries the analytics page and
     * collection info, and finishes this activity right after the request is made.
     */
    private fun gotoAlbumEdit() {
        GrowthEventTracker.a().a("video", "video_photo_click",
                JSONObject().apply {
                    put("mainpage", "photo")
                }.toJSONString())
        if (MPWorksPublishService.hasAlbumWorksInPublishTask()) {
            ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
            return
        }
        WeakActivityHolder.of(mActivity).newRequest()
                .setSource("photo")
                .setAnalyticsPage("photo")
                .setMultiSelect(true)
                .setShowVideo(false)
                .setMaxCount(100)
                .setButtonText("添加")
                .setShowPreview(false)
                .setSortByTime(false)
                .setCropRoute("meipian://album/edit?analytics_mainpage=" + if (model.getAnalyticsMainPage() == "shortvideo") {
                    "photo"
                } else {
                    "topic_photo"
                } + "&collectionInfo=" + model.getCollectionInfo())
                .setShowTimeline(false)
                .setShowRecent(false)
                .setShowFolders(false)
                .setMaxWidth(720)
                .setMaxHeight(1280)
                .setFolderName("album")
                .request()
                .filter(ResultOkPredicate())
                .subscribe(GotoAlbumEditObserver())
        // The recorder closes immediately, and the picker's result is handled by
        // GotoAlbumEditObserver.
        mActivity.finish()
    }
}
