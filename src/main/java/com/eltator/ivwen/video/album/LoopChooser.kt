package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.widget.FrameLayout

/** The preview's loop chooser, made over the preview; the editor asks nothing of it. */
class LoopChooser(val model: ImagesVideoModel, val layoutInflater: LayoutInflater, val host: FrameLayout)
