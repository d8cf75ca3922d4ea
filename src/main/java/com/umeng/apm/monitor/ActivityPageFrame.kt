package com.umeng.apm.monitor

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity

/** A frame of pages in one activity (like [NavigationFrame]); [b] and [b_2] are its pages. */
class ActivityPageFrame(val activity: FragmentActivity) {

    /** Closes the page on top: the frame's activity goes back. */
    fun a(anim: Boolean) = activity.onBackPressedDispatcher.onBackPressed()

    /** Opens [page] over [model] on top of the activity's content; going back (see [a]) takes it away again. */
    fun <T : ObservableViewModel> a(model: T, page: b<T>, anim: Boolean) {
        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = model.render(container, page) ?: return
        container.addView(view)
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                model.onUnload()
                container.removeView(view)
                remove()
            }
        })
    }

    /** A page of the frame: a [bam] controller over the frame's activity. */
    abstract class b<T : ObservableViewModel>(val frame: ActivityPageFrame) : BridgedFragmentViewController<T>(frame.activity) {
        fun c(): ActivityPageFrame = frame
    }

    /** A page of the frame that searches (the same page API). */
    abstract class b_2<T : ObservableViewModel>(frame: ActivityPageFrame) : b<T>(frame)
}
