/*
 * Sets an image view to the play-button drawable; it is stateless, and PauseIconBinder sets the
 * pause drawable the same way.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.ImageView
import com.eltator.ivwen.mplive.R
import com.umeng.apm.monitor.OneArgFunction

object PlayIconBinder : OneArgFunction<ImageView, Unit> {

    override fun invoke(playView: ImageView) {
        showPlayIcon(playView)
    }

    private fun showPlayIcon(playView: ImageView) {
        playView.setImageResource(R.mipmap.vedio_btn_play)
    }
}
