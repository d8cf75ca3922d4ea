package com.eltator.ivwen.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.GrowthDurationEvent

/**
 * Base of the app's dialog fragments: a subclass names its layout ([getContentView]) and sets its
 * views up in [initView], which runs once the view exists (so the dialog and its window are
 * there). While shown, the dialog counts as the current page for tracking, and the time it stays
 * shown is reported as a page duration.
 */
abstract class AbstractBaseDialogFragment : DialogFragment() {

    private val logTag = this.javaClass.simpleName
    val growthEvent = GrowthDurationEvent(logTag)
    var mViewId: String = logTag

    /** The layout resource of the dialog's content; 0 or less lets DialogFragment make none. */
    protected abstract fun getContentView(): Int

    /** Sets up the content view made from [getContentView]. */
    protected abstract fun initView(rootView: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getContentView()
        if (layoutId <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onResume() {
        super.onResume()
        UmengTracker.sourcePage = mViewId
        growthEvent.markStart()
    }

    override fun onPause() {
        super.onPause()
        growthEvent.report(null)
    }
}
