/*
 * Runs the short-video screen, which either records a new clip or previews one from a draft, a
 * crop or a recording. onCreate first clears the VideoScope cache for a fresh shoot and injects
 * the model. It then checks the NvsStreamingContext licence and any running publish. After that it
 * picks a controller from the "source_from" extra and adds the view the model builds for it.
 * Lifecycle callbacks are passed on to that controller. Back presses and bus event 1008 delete
 * leftover project JSON files, and which file depends on how the screen was opened.
 */
package com.eltator.ivwen.video.shortvideo

import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.service.SdkInitService
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.VideoDependencyObject
import com.eltator.ivwen.video.VideoScope
import com.eltator.ivwen.video.logic.VideoTrackingListener
import com.eltator.ivwen.video.veltatix.MSVideoView
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.mpfoundation.net.ErrorToast
import com.meicam.sdk.NvsStreamingContext
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.IntentExtrasReader
import com.umeng.apm.monitor.AppPropertyChangeHub

@DependencyBinding(scope = VideoScope::class, dependency = VideoDependencyObject::class)
@TypeMarker
class VideoFilmActivity : AbstractBaseActivity() {
    /**
     * Filled in by the LifecycleProviders inject call in onCreate, so it must not be read before
     * that call.
     */
    lateinit var model: VideoModel
    /**
     * Assigned in onCreate from "source_from": MSVideoView for the draft, crop and record
     * previews, VideoRecorderView for the recording sources.
     */
    lateinit var controller: AbstractView<VideoModel>

    /**
     * Set only at the end of onCreate, so onDestroy uses it to tell whether setup finished.
     */
    lateinit var trackingListener: VideoTrackingListener

    override fun getContentViewID(): Int {
        return R.layout.video_ui_layout
    }

    /**
     * The controller hears the press first. With none of dbid, browse_from or video_path present
     * this is a fresh recording. The model may then consume the press; if not,
     * recorder_project.json is deleted only when temp_files is non-empty. Otherwise
     * preview_project.json is deleted. intent.extras!! throws when the intent has no extras.
     */
    override fun onBackPressed() {
        controller.onBackPressed()
        if (!(intent.extras!!.containsKey("dbid") || intent.extras!!.containsKey("browse_from") || intent.extras!!.containsKey("video_path"))) {
            if (model.handleBackPressed()) {
                return
            }
            if (model.getProjectJson().getJSONArray("temp_files").size > 0) {
                if(model.hasProjectFile("recorder_project.json")){
                    model.clearProjectFile("recorder_project.json")
                }
            }
        } else {
            if(model.hasProjectFile("preview_project.json")){
                model.clearProjectFile("preview_project.json")
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate and inject, so a fresh shoot gets new scoped objects, while
        // restored state, drafts and clips reuse the cached ones.
        if(savedInstanceState == null && !intent.hasExtra("dbid") && !intent.hasExtra("video_path")  && !intent.hasExtra("browse_from")){
            //新建拍摄且无保存状态时，清空缓存
            LifecycleProviders.of(VideoScope::class)?.clear()
        }

        super.onCreate(savedInstanceState)

        //注入依赖对象
        LifecycleProviders.of(VideoScope::class)?.inject(this)

        // The extra defaults to true, so the licence check is skipped only when a caller passes
        // false.
        if(IntentExtrasReader.a(intent, "isCheckInit", true)){
            val nvsStreamingContext = NvsStreamingContext.getInstance()
            if (nvsStreamingContext == null || !nvsStreamingContext.isSdkAuthorised) {
                AppLog.d("ImagesVideoController", "中止拍摄视频： mNvsStreamingContext is not authorised")
                ErrorToast.showToastMessage("App视频拍摄功能未获授权，请重试")
                // The screen closes before the SDK init request, and nothing here opens it again.
                finish()
                ServiceManager.get(SdkInitService::class.java)?.msSDKInit()
                return
            }
        }

        // Any album or video publish in progress blocks the screen from opening.
        if (MPWorksPublishService.hasAlbumWorksInPublishTask() || MPWorksPublishService.hasVideoWorksInPublishTask()) {
            ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
            finish()
            return
        }
        //全屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val containerLayout = findViewById<FrameLayout>(R.id.container_layout)

        // Two separate extras: sourceFrom is only handed to the model in the recording branch,
        // while source_from selects the branch below.
        val sourceFrom = intent.getStringExtra("sourceFrom") ?: ""
        val source_from = intent.getStringExtra("source_from") ?: ""
        val mainpage = intent.getStringExtra("analytics_mainpage") ?: ""
        model.setAnalyticsMainPage(mainpage)

        if(intent.extras!!.containsKey("no_jump_follow")){
            model.setNoJumpFollow(intent.extras!!.getBoolean("no_jump_follow",false))
        }
        if(intent.extras!!.containsKey("collectionInfo")){
            model.setCollectionInfo(intent.extras!!.getString("collectionInfo") ?: "")
        }

        when (source_from) {
            "from_draft" -> {
                // dbid may arrive as Int or String. getIntExtra gives -1 when it is absent or
                // stored as a String, so the string is parsed instead, e.g. "42" becomes 42. A
                // missing or non-numeric value throws.
                var dbId = intent.getIntExtra("dbid", -1)
                if (dbId == -1) {
                    val dbIdStr = intent.getStringExtra("dbid")
                    dbId = dbIdStr!!.toInt()
                }
                val draftEntity = model.loadDraft(dbId)
                // An unknown draft closes the screen before trackingListener is set, so onDestroy
                // skips the controller.
                if (draftEntity == null) {
                    finish()
                    return
                }
                mViewId = "ShortVideoPreview"
                controller = MSVideoView(this, "from_draft")
                containerLayout.addView(model.createView(containerLayout, controller))
                // Removes any failed publish task for this draft id with the video works type.
                MPWorksPublishService.clearPublishFailedTask(dbId, WorksType.Video.value())
            }

            "from_shortcontent_record", "from_article_record", "from_film", "from_recorder_project" -> {
                model.setSourceFrom(sourceFrom)
                // Mode and max duration reach the model only when the extras carry them.
                if(intent.extras!!.containsKey("recorder_mode")){
                    model.setRecorderMode(intent.extras!!.getInt("recorder_mode"))
                }
                if(intent.extras!!.containsKey("recorder_max_duration")){
                    model.setRecorderMaxDuration(intent.extras!!.getInt("recorder_max_duration"))
                }
                mViewId = "ShootPhoto"
                controller = VideoRecorderView(this)
                containerLayout.addView(model.createView(containerLayout, controller))
            }
            "from_crop" -> {
                // Throws if video_path is missing.
                val videoPath = intent.extras!!.getString("video_path")!!
                model.setVideoPath(videoPath)
                mViewId = "ShortVideoPreview"
                controller = MSVideoView(this, "from_crop")
                containerLayout.addView(model.createView(containerLayout, controller))
            }
            "from_record" -> {
                mViewId = "ShortVideoPreview"
                controller = MSVideoView(this, "from_record")
                containerLayout.addView(model.createView(containerLayout, controller))
            }
        }
        // Built from the model's tracking data after the view exists, registered with the hub here
        // and unregistered in onDestroy.
        trackingListener = VideoTrackingListener(model.getTrackingInfo(), model.getTrackingSource())
        AppPropertyChangeHub.a.a().a(trackingListener)
    }

    override fun onStart() {
        super.onStart()
        controller.onStart(this)
    }

    override fun onResume() {
        super.onResume()
        controller.onResume(this)
    }

    override fun onPause() {
        // The controller pauses and stops before super, the reverse of start and resume, which run
        // after super.
        controller.onPause(this)
        super.onPause()
    }

    override fun onStop() {
        controller.onStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        // A screen closed from onCreate (no licence, a publish running) goes straight here, with nothing set up.
        if (::trackingListener.isInitialized) {
            AppPropertyChangeHub.a.a().b(trackingListener)
            controller.onDestroy(this)
        }

        super.onDestroy()
    }

    override fun <T : Any?> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        // Event 1008: the preview controller gets the shareaudio property notice, and the recorder
        // path deletes recorder_project.json on the same rule as onBackPressed.
        // super.onBackPressed then skips this class's override, so neither
        // controller.onBackPressed nor model.handleBackPressed runs.
        if (event.a() == 1008) {
            if (controller is MSVideoView) {
                model.notifyPropertyChanged("VideoModel:property:causeof:shareaudio")
            }else{
                if(model.getProjectJson().getJSONArray("temp_files").size > 0){
                    if(model.hasProjectFile("recorder_project.json")){
                        model.clearProjectFile("recorder_project.json")
                    }
                }
            }
            super.onBackPressed()
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }
}
