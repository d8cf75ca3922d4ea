/*
 * Refreshes the given controller when run; MusicInfoListener posts it to the UI thread after
 * storing a fetched url.
 */
package com.eltator.ivwen.video.album

class ScrollToItemRunnable(private val controller: ImagesVideoMusicChooserController) : Runnable {

    override fun run() {
        controller.refresh()
    }
}
