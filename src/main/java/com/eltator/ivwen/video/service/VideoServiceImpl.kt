package com.eltator.ivwen.video.service

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.service.SdkInitService
import com.eltator.ivwen.video.album.VideoRenderUtil
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.meicam.sdk.NvsStreamingContext
import java.io.File

/**
 * The video module's SdkInitService (registered by MpvideoServiceGenerated): the editing engine
 * with its licence, its filter resources, and the offer to go on with an unfinished shoot.
 */
class VideoServiceImpl : SdkInitService {

    override fun msSDKInit() {
        NvsStreamingContext.init(MPApplication.getInstance(), VideoRenderUtil.getMSLicPath(), 0)
    }

    override fun msSDKDestroy() {
        NvsStreamingContext.close()
    }

    /** A downloaded licence, else the one the app brings, is the engine's licence. */
    override fun fetchLicense() {
        VideoRenderUtil.getMSLicPath()
    }

    override fun loadResource() {
        VeltaTixVideoManager.instance.loadResource()
    }

    /**
     * A shoot left with clips keeps its recorder project: the user may go back to it (the
     * recorder restores its clips) or drop it.
     */
    override fun checkVideoProject(activity: Activity) {
        val project = File(VeltaTixVideoManager.instance.getUserVideoOutputPath(), "recorder_project.json")
        if (!project.exists()) return
        MeipianDialog.DialogBuilder(activity)
                .setMessage("你有一段未完成的视频，是否继续拍摄？")
                .addButton("放弃", true) { _, _, _ -> project.delete() }
                .addButton("继续", true) { _, _, _ ->
                    ARouter.getInstance().build("/videos/film")
                            .withString("analytics_mainpage", "shortvideo")
                            .withString("source_from", "from_recorder_project")
                            .navigation(activity)
                }
                .show3(activity.fragmentManager)
                .showDialog()
    }
}
