/*
 * Exports a span of a timeline to a video file. It stops the streaming context, replaces its
 * compile configuration with fixed encoder settings and a bitrate floor, limits the output height
 * by orientation, logs the chosen values and then starts compilation.
 */
package com.eltator.ivwen.video.album

import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.umeng.apm.monitor.AppLog
import java.util.Hashtable

class VideoCompileUtil {
    companion object {
        fun compileVideo(context: NvsStreamingContext?, timeline: NvsTimeline?, compileVideoPath: String, startTime: Long, endTime: Long, compileVideoHeight:Int = 1080, compileBitrate: Long = 2000000){
            // A missing context, timeline or output path makes the call a silent no-op.
            if (context == null || timeline == null || compileVideoPath.isEmpty()) {
                return
            }
            // Stopping first and clearing the old configuration keeps earlier playback or compile
            // settings out of this export.
            context.stop()
            context.setCompileConfigurations(null)

            val COMPILE_VIDEO_HEIGHT = compileVideoHeight
            val MIN_COMPILE_BITRATE = 1500000L
            val COMPILE_BITRATE = compileBitrate
            // A request of 1000000 is raised to 1500000, and the default 2000000 passes through.
            val compileVideoBitrate = if (COMPILE_BITRATE < MIN_COMPILE_BITRATE) MIN_COMPILE_BITRATE else COMPILE_BITRATE
            val compileConfigurations = Hashtable<String, Any>()
            compileConfigurations["bitrate"] = compileVideoBitrate
            compileConfigurations["gopsize"] = 30

            //音频比特率
            compileConfigurations["audio bitrate"] = 128000
            //无损音频
            compileConfigurations["lossless audio"] = false
            //适合网络传输
            compileConfigurations["optimize-for-network-use"] = true

            //帧率
            compileConfigurations["fps"] = NvsRational(30, 1)
            context.compileConfigurations = compileConfigurations
            var customCompileVideoHeightTmp = COMPILE_VIDEO_HEIGHT
            if (timeline.videoRes.imageHeight > timeline.videoRes.imageWidth) {
                //垂直或者反向垂直时长边为height所以需要乘16/9
                customCompileVideoHeightTmp = COMPILE_VIDEO_HEIGHT * 16 / 9
            }
            // The output height is the smaller of the timeline height and the cap. A 1080x1920
            // portrait timeline gives a cap of 1080*16/9 = 1920 and exports at 1920. A 3840x2160
            // landscape one exports at 1080, and a 1280x720 one keeps 720.
            context.customCompileVideoHeight = if (timeline.videoRes.imageHeight <= customCompileVideoHeightTmp) timeline.videoRes.imageHeight else customCompileVideoHeightTmp

            AppLog.c("VideoCompileUtil","""
                    输出视频相关参数:
                    compileVideoPath = $compileVideoBitrate
                    COMPILE_BITRATE = $COMPILE_BITRATE
                    customCompileVideoHeight = ${context.customCompileVideoHeight}
                """.trimIndent())
            // startTime and endTime are passed through unchanged as the span to export.
            context.compileTimeline(timeline, startTime, endTime, compileVideoPath, 256, 2, 0)
        }
    }
}
