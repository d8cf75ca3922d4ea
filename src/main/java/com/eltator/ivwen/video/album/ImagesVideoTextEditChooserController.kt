package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.album.ImagesVideoModel.TextEditChooserModel

/** The caption editor under the name the preview's binder makes it by. */
typealias CaptionChooser = ImagesVideoTextEditChooserController

/**
 * The photos' captions editor of the album editor, laid over the preview: hidden until it is
 * shown; while it shows, the back button closes it first. It lists the album's photos
 * ([CaptionPage]): each with its caption, a delete button, a tap to see it large and a long press
 * to move it.
 */
class ImagesVideoTextEditChooserController(activity: FragmentActivity, override val model: TextEditChooserModel) : StatefulViewController<TextEditChooserModel>(activity) {

    /** The editor made by the preview's binder: built over [host] (the preview), hidden. */
    constructor(videoModel: ImagesVideoModel, layoutInflater: LayoutInflater, host: FrameLayout) :
            this(MPView.activityOf(host.context), videoModel.textEditChooserModel) {
        host.addView(build(layoutInflater, host))
    }

    /** Moves a photo of the list while it is dragged. */
    internal var itemTouchHelper: ItemTouchHelper? = null

    /** The photos' list. */
    internal var list: CaptionList.Host? = null

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val root = FrameLayout(activity).apply { visibility = View.GONE }
        rootView = root
        root.addView(CaptionPage(this).build(layoutInflater, root))
        return root
    }

    fun isShowing(): Boolean = !isHidden

    /** Closes the editor. */
    fun hide() {
        rootView?.visibility = View.GONE
    }

    /** The caption being typed in, if any. */
    fun getFocusedEditText(): EditText? = rootView?.findFocus() as? EditText

    /** Whether the photos or their captions were changed since the album was last rendered. */
    fun markChanged(changed: Boolean) {
        model.changed = changed
    }

    companion object {
        /** Redraws the rows once the photos left are down to one (its delete button goes). */
        fun refreshEmptyState(controller: ImagesVideoTextEditChooserController) {
            controller.list?.refresh()
        }

        fun getItemTouchHelper(controller: ImagesVideoTextEditChooserController): ItemTouchHelper? = controller.itemTouchHelper
    }
}
