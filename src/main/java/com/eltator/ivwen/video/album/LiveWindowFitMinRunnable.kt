/*
 * Resizes the controller's live window against the player frame reached through the fitter's
 * parent, then reassigns the layout params.
 */
package com.eltator.ivwen.video.album

class LiveWindowFitMinRunnable internal constructor(
    private val fitter: LiveWindowFitter

) :
    Runnable {
    // Fits the live window into the shorter side of the player frame, keeping the video aspect ratio.
    override fun run() {
        val frame = fitter.parent.frame
        val controller = frame.previewBinder.controller
        val layoutView = controller.liveWindow
        val layoutParams = layoutView.layoutParams
        // Width starts at the smaller frame side; a 1080x600 frame gives 600.
        layoutParams.width =
            if (frame.xPlayerFrame.width > frame.xPlayerFrame.height) frame.xPlayerFrame.height else frame.xPlayerFrame.width
        // For a 1920x1080 video, height is 600 * 1080 / 1920 = 337, which fits.
        layoutParams.height =
            (layoutParams.width * (controller.model50.videoHeight().toDouble() / controller.model50.videoWidth())).toInt()
        // A 1080x1920 video gives 1066 here, so height clamps to 600 and width becomes 600 * 1080
        // / 1920 = 337.
        if (layoutParams.height > frame.xPlayerFrame.height) {
            layoutParams.height = frame.xPlayerFrame.height
            layoutParams.width =
                (layoutParams.height * (controller.model50.videoWidth().toDouble() / controller.model50.videoHeight())).toInt()

        }
        layoutView.layoutParams = layoutParams
    }
}
