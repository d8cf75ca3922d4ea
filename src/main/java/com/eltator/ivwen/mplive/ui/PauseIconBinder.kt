/*
 * Sets an image view to the pause-button drawable; it is stateless, and PlayIconBinder sets the
 * play drawable the same way.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.ImageView
import com.eltator.ivwen.mplive.R
import com.umeng.apm.monitor.OneArgFunction

object PauseIconBinder : OneArgFunction<ImageView, Unit> {

    override fun invoke(playView: ImageView) {
        showPauseIcon(playView)
    }

    private fun showPauseIcon(playView: ImageView) {
        playView.setImageResource(R.mipmap.vedio_btn_pause)
    }
}
