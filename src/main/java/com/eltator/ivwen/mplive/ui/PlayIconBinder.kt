package com.eltator.ivwen.mplive.ui

import android.widget.ImageView
import com.eltator.ivwen.mplive.R
import com.umeng.apm.monitor.bpj

object PlayIconBinder : bpj<ImageView, Unit> {

    override fun invoke(playView: ImageView) {
        showPlayIcon(playView)
    }

    private fun showPlayIcon(playView: ImageView) {
        // Sets only the image. PauseIconBinder sets the opposite icon.
        playView.setImageResource(R.mipmap.vedio_btn_play)
    }
}
