/*
 * Runs the controller's current item-click callback, if one is set, when run.
 */
package com.eltator.ivwen.video.album

internal class ItemClickRunnable(val controller: ImagesVideoMusicChooserController) : Runnable {
    override fun run() {
        controller.getItemClick()?.invoke()
    }
}
