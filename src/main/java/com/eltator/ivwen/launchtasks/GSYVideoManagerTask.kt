/*
 * Sets two IJK options on the shared GSYVideoManager, turning accurate seeking on and limiting the
 * protocols allowed, then sets the IjkPlayerManager log level.
 */
package com.eltator.ivwen.launchtasks

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.BaseLaunchTask
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager

class GSYVideoManagerTask : BaseLaunchTask(GSY_VIDEO_MANAGER_TASK) {
    companion object {
        const val GSY_VIDEO_MANAGER_TASK = "GSY_VIDEO_MANAGER_TASK"
    }

    override fun a(name: String) {
        // The protocol whitelist lists the only protocols the player may open, so a source whose
        // scheme is not listed will fail to load.
        val ijkOptionModels = arrayListOf(
            VideoOptionModel(4, "enable-accurate-seek", 1),
            VideoOptionModel(1, "protocol_whitelist", "crypto,file,http,https,tcp,tls,udp")
        )
        val gsyVideoManager = GSYVideoManager.instance()
        gsyVideoManager.setOptionModelList(ijkOptionModels)
        IjkPlayerManager.setLogLevel(8)
    }
}
