/*
 * Resizes the controller's live window against the player frame reached through the fitter's
 * parent, then reassigns the layout params.
 */
package com.eltator.ivwen.video.album

class LiveWindowFitMaxRunnable internal constructor(
    private val fitter: LiveWindowFitter
) :
    Runnable {
    // Sizes the live window from the longer side of the player frame, keeping the video aspect ratio.
    override fun run() {
        val frame = fitter.parent.frame
        val controller = frame.previewBinder.controller
        val layoutView = controller.liveWindow
        val layoutParams = layoutView.layoutParams
        // Width starts at the larger frame side; a 1080x600 frame gives 1080.
        layoutParams.width =
            if (frame.xPlayerFrame.width > frame.xPlayerFrame.height) frame.xPlayerFrame.width else frame.xPlayerFrame.height
        // For a 1920x1080 video, height is 1080 * 1080 / 1920 = 607.
        layoutParams.height =
            (layoutParams.width * (controller.model50.videoHeight().toDouble() / controller.model50.videoWidth())).toInt()
        // 607 exceeds the 600 frame height, so height clamps to 600 and width becomes 600 * 1920 /
        // 1080 = 1066.
        if (layoutParams.height > frame.xPlayerFrame.height) {
            layoutParams.height = frame.xPlayerFrame.height
            layoutParams.width =
                (layoutParams.height * (controller.model50.videoWidth().toDouble() / controller.model50.videoHeight())).toInt()

        }
        layoutView.layoutParams = layoutParams
    }
}
