/*
 * Makes a download container visible unconditionally; being an object, one shared instance serves
 * every container.
 */
package com.eltator.ivwen.video.album

import android.view.View
import android.widget.FrameLayout

object DownloadViewAction :(FrameLayout)->Unit {
    override fun invoke(container: FrameLayout) {
        show(container)
    }

    private fun show(container: FrameLayout) {
        container.visibility=View.VISIBLE
    }

}
