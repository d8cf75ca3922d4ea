package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.widget.FrameLayout

/** The preview's text-length chooser, made over the preview; the editor asks nothing of it. */
class TextNumLimitChooser(val model: ImagesVideoModel, val layoutInflater: LayoutInflater, val host: FrameLayout)
