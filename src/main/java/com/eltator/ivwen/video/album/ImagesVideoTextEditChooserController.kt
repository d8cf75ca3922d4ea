package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.album.ImagesVideoModel.TextEditChooserModel

/** The caption editor under the name the preview's binder makes it by. */
typealias CaptionChooser = ImagesVideoTextEditChooserController

/**
 * The photos' captions editor of the album editor, laid over the preview: hidden until it is
 * shown; while it shows, the back button closes it first.
 */
class ImagesVideoTextEditChooserController(activity: FragmentActivity, override val model: TextEditChooserModel) : StatefulViewController<TextEditChooserModel>(activity) {

    /** The editor made by the preview's binder: built over [host] (the preview), hidden. */
    constructor(videoModel: ImagesVideoModel, layoutInflater: LayoutInflater, host: FrameLayout) :
            this(MPView.activityOf(host.context), videoModel.textEditChooserModel) {
        host.addView(build(layoutInflater, host))
    }

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        rootView = FrameLayout(activity).apply { visibility = View.GONE }
        return rootView!!
    }

    fun isShowing(): Boolean = !isHidden

    /** Closes the editor. */
    fun hide() {
        rootView?.visibility = View.GONE
    }
}
