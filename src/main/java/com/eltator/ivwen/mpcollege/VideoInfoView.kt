/*
 * Acts as a pass-through view for MPCourseSectionInfoModel. It inflates no layout and returns the
 * given container, and after the base update it forwards each component update, and each update
 * exception, to the ViewControllerHolder. shouldComponentUpdate always returns true, so no update
 * is filtered here.
 */
package com.eltator.ivwen.mpcollege

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.video.ui.AbstractView
import com.umeng.apm.monitor.ViewControllerHolder

class VideoInfoView(
    activity: FragmentActivity,
    private val viewHolder: ViewControllerHolder
) :
    AbstractView<MPCourseSectionInfoModel>(activity) {

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        return container
    }

    @Throws(InterruptedException::class)
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        viewHolder.onComponentUpdate(sender, propertyName)


    }

    override fun onComponentUpdateException(exp: Exception) {
        viewHolder.onComponentUpdateException(exp)
    }

    override fun shouldComponentUpdate(): Boolean {
        return true
    }
}
